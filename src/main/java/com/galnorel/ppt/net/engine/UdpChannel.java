/*
 * A UDP session where each datagram carries one packet. read() receives one datagram, parses it
 * and hands it to dispatchMessage, which records the sender under its address hashCode before
 * delivering the packet. flush() sends each queued packet to the address stored in
 * engine.targetAddresses under the packet's status, skipping packets with no known address or that
 * fail to serialize, and stops when a send writes nothing.
 */
package com.galnorel.ppt.net.engine;

import com.galnorel.ppt.net.packet.MediaPacket;
import com.galnorel.ppt.net.packet.Packet;
import com.galnorel.ppt.net.packet.ParseResult;
import com.galnorel.ppt.net.packet.SessionPacket;
import com.galnorel.ppt.net.packet.StatusPacket;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;

/**
 * NetEngine 的Udp通道
 */
final class UdpChannel extends Session {
	private NetEngine engine;

	public UdpChannel(NetEngine engine, SelectableChannel channel) {
		super(engine, channel);

		this.engine = engine;
	}

	// 处理收到的报文
	private int dispatchMessage(Packet packet, SocketAddress fromAddr) {
		switch (packet.command) {
		case 2:
			SessionPacket sp = (SessionPacket) packet;

			// The sender's address hashCode becomes the id that flush() later uses to find this
			// address in targetAddresses.
			sp.status = fromAddr.hashCode();

			if (1 == NetEngine.mode) {// server mode
				// In server mode the id ends up mapped to the latest address seen from that
				// sender.
				SocketAddress addr = engine.targetAddresses.get(sp.status);
				if (addr != null) {
					engine.targetAddresses.remove(sp.status);
				}
				engine.targetAddresses.put(sp.status, fromAddr);
			} else {
				// In client mode a pending connect to this sender is looked up; if its session
				// exists, the packet takes that session's channel id and is delivered, otherwise
				// the entry is dropped and connectTo starts a new connection, returning 1 without
				// delivering.
				Integer connectingId = engine.connectingMap.get(fromAddr.hashCode());
				if (connectingId != null) {
					synchronized (engine.sessions) {
						Session session = engine.sessions.get(connectingId);
						if (session != null) {
							sp.status = session.channel.hashCode();
							// already connected: deliver the packet instead of reconnecting
							break;
						} else {
							engine.connectingMap.remove(fromAddr.hashCode());
						}
					}
				}

				engine.connectTo(fromAddr);

				return 1;
			}

			break;

		case 257:
			// answer with a 258 status packet carrying the request's fields
			MediaPacket mp = (MediaPacket) packet;

			// Example: a 257 with sequence 5 and timestamp 9 yields a 258 with sequence 5 and
			// session 9, whose status routes it back to the sender through flush().
			StatusPacket answer = (StatusPacket) Packet.create((short) 258);
			answer.sequence = mp.sequence;
			answer.session = mp.timestamp;
			answer.windowId = mp.windowId;
			answer.piece = mp.piece;
			answer.status = fromAddr.hashCode();

			enqueue(answer);

			break;
		}

		// Every path except the client-mode reconnect reaches this delivery and returns 0.
		NetEngine.dispatcher.deliver(packet);
		return 0;
	}

	private int sendPacket(SocketAddress addr) {
		int ret = 0;

		DatagramChannel dc = (DatagramChannel) channel;

		try {
			ret = dc.send(sendBuffer, addr);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A send of 0 bytes or an exception registers OP_WRITE so the selector reports when
		// sending may resume.
		if (ret <= 0) {
			try {
				dc.register(engine.selector, SelectionKey.OP_WRITE);
			} catch (ClosedChannelException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	private SocketAddress receivePacket() {
		DatagramChannel dc = (DatagramChannel) channel;

		SocketAddress ret = null;

		try {
			ret = dc.receive(receiveBuffer);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return ret;
	}

	@Override
	public final void flush() {
		while (writable) {
			Packet packet = null;

			synchronized (pendingMessages) {
				if (pendingMessages.isEmpty()) {
					break;
				}
				packet = pendingMessages.removeFirst();
			}

			if (packet == null) {
				continue;
			}

			SocketAddress addr = engine.targetAddresses.get(packet.status);
			if (addr == null) {
				continue;
			}

			sendBuffer.clear();
			int len = Packet.writeTo(sendBuffer, packet);
			if (0 != len) {
				continue;
			}

			sendBuffer.flip();
			int ret = sendPacket(addr);

			if (ret <= 0) {
				writable = false;
				break;
			}
		}
	}

	@Override
	public final void read() {
		// Clearing first makes each datagram land at offset 0; receive returns null when no
		// datagram is waiting, so read returns early.
		receiveBuffer.clear();
		SocketAddress fromAddr = receivePacket();
		if (null == fromAddr) {
			return;
		}

		// The datagram length is taken before flip, because flip moves it into limit and resets
		// position to 0.
		int pos = receiveBuffer.position();

		receiveBuffer.flip();

		final ParseResult result = Packet.parse(receiveBuffer, pos);

		// A datagram that fails to parse is discarded without being delivered.
		if (0 == result.status) {
			dispatchMessage(result.packet, fromAddr);

			result.packet = null;// for GC
		}

	}
}
