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

			sp.status = fromAddr.hashCode();

			if (1 == NetEngine.mode) {// server mode
				SocketAddress addr = engine.targetAddresses.get(sp.status);
				if (addr != null) {
					engine.targetAddresses.remove(sp.status);
				}
				engine.targetAddresses.put(sp.status, fromAddr);
			} else {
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

			StatusPacket sxp = (StatusPacket) Packet.create((short) 258);
			sxp.sequence = mp.sequence;
			sxp.session = mp.timestamp;
			sxp.windowId = mp.windowId;
			sxp.piece = mp.piece;
			sxp.status = fromAddr.hashCode();

			enqueue(sxp);

			break;
		}

		if (257 != packet.command) {
			String msg = "### udp come in msg:0x" + Integer.toHexString(packet.command) + " ###";
		}

		NetEngine.dispatcher.deliver(packet);
		return 0;
	}

	private int sendPacket(SocketAddress addr) {
		int ret = 0;

		DatagramChannel dc = (DatagramChannel) channel;

		try {
			ret = dc.send(readBuffer, addr);
		} catch (IOException e) {
			e.printStackTrace();
		}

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
			ret = dc.receive(writeBuffer);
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

			readBuffer.clear();
			int len = Packet.writeTo(readBuffer, packet);
			if (0 != len) {
				continue;
			}

			readBuffer.flip();
			int ret = sendPacket(addr);

			if (ret <= 0) {
				writable = false;
				break;
			} else if (258 != packet.command) {
				String msg = "### udp send, cmd:0x" + Integer.toHexString(packet.command) + ", ret:" + ret;
			}
		}
	}

	@Override
	public final void read() {
		writeBuffer.clear();
		SocketAddress fromAddr = receivePacket();
		if (null == fromAddr) {
			return;
		}

		int pos = writeBuffer.position();

		writeBuffer.flip();

		final ParseResult result = Packet.parse(writeBuffer, pos);

		if (0 == result.status) {
			dispatchMessage(result.packet, fromAddr);

			result.packet = null;// for GC
		}

	}
}
