/*
 * A TCP session that moves packets between a SocketChannel and the dispatcher. flush() serializes
 * queued packets one at a time into sendBuffer and writes them, re-registering for OP_WRITE when
 * the socket takes nothing. read() drains the socket into receiveBuffer, parses every whole
 * packet, keeps a trailing partial packet at the buffer's front and delivers parsed packets. A
 * closed or failed read removes the session, reports command 5 and closes it.
 */
package com.galnorel.ppt.net.engine;

import com.galnorel.ppt.net.packet.Packet;
import com.galnorel.ppt.net.packet.ParseResult;
import com.galnorel.ppt.net.packet.SessionPacket;

import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

/**
 * NetEngine 的TCP通道
 *
 */
final class TcpChannel extends Session {
	private NetEngine engine;

	public TcpChannel(NetEngine engine, SelectableChannel channel) {
		super(engine, channel);

		this.engine = engine;
	}

	// 发送数据
	private int writeBuffer() {
		SocketChannel sc = (SocketChannel) channel;
		int count = 0;

		try {
			while (true) {
				// The loop ends when write reports no bytes written, either because sendBuffer is
				// empty or because the socket cannot take more.
				int result = sc.write(sendBuffer);
				if (result <= 0) {
					break;
				}

				count += result;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// OP_WRITE interest asks the selector to report when the socket can accept data again.
		if (count <= 0) {
			try {
				sc.register(engine.selector, SelectionKey.OP_WRITE);
			} catch (ClosedChannelException e) {
				e.printStackTrace();
			}
		}

		return count;
	}

	// 接收数据
	private int readBuffer() {
		int count = 0;
		SocketChannel sc = (SocketChannel) channel;

		try {
			while (true) {
				int result = sc.read(receiveBuffer);
				if (result < 0) {
					// the PC closed the connection
					drop();
					break;
				}
				if (result == 0) {
					break;
				}

				count += result;
			}
		} catch (IOException e) {
			e.printStackTrace();
			drop();
		}

		return count;
	}

	// A broken or closed connection is removed and closed as the idle checker does it.
	private void drop() {
		// Sessions are keyed by the channel's hashCode, the same id sent with command 5.
		engine.sessions.remove(channel.hashCode());
		NetEngine.sendCommand(5, channel.hashCode());
		close();
	}

	@Override
	public final void flush() {
		while (writable) {
			Packet packet = null;

			// A partly written buffer has a moved position or a limit below capacity and must be
			// finished before another packet is serialized, or its remaining bytes would be
			// overwritten.
			if (sendBuffer.position() != 0 || sendBuffer.limit() != sendBuffer.capacity()) {
				;// 如果在sendBuffer中还有数据未写出,
			} else {
				synchronized (pendingMessages) {
					if (pendingMessages.isEmpty()) {
						return;
					}

					packet = pendingMessages.removeFirst();
				}

				if (packet == null) {
					continue;
				}

				sendBuffer.clear();
				int len = Packet.writeTo(sendBuffer, packet);
				// A non-zero result from writeTo means the packet was not serialized; it is
				// dropped and the next one is tried.
				if (0 != len) {
					sendBuffer.clear();
					continue;
				}

				sendBuffer.flip();
			}

			int ret = writeBuffer();
			if (ret <= 0) {
				writable = false;
				break;
			} else {
				// Clearing after a full write restores position 0 and limit equal to capacity,
				// which the check at the top reads as empty.
				if (sendBuffer.position() >= sendBuffer.limit()) {
					sendBuffer.clear();
				}
			}
		}
	}

	@Override
	public final void read() {
		int count = readBuffer();
		if (count > 0) {
			lastActiveTime = System.currentTimeMillis();
			receiveBuffer.flip();

			do {
				int pos = receiveBuffer.position();
				int remaining = receiveBuffer.limit() - pos;
				final ParseResult result = Packet.parse(receiveBuffer, remaining);

				// Status 9 means the remaining bytes are a partial packet; any other non-zero
				// status discards the whole buffer.
				if (0 != result.status) {
					if (9 == result.status) {
						// 封包不足
						if (pos > 0) {
							// Example: 100 bytes read, one 60-byte packet parsed, so pos is 60 and
							// remaining is 40; the 40 bytes are copied to offsets 0 to 39.
							byte[] cache = new byte[remaining];
							receiveBuffer.position(pos);
							receiveBuffer.get(cache);
							receiveBuffer.clear();
							receiveBuffer.put(cache);
						}

						// Position at remaining and limit at capacity let the next read append
						// after the kept bytes; when pos is 0 they already start at offset 0.
						receiveBuffer.position(remaining);
						receiveBuffer.limit(receiveBuffer.capacity());
					} else {
						receiveBuffer.clear();
					}

					return;
				} else {
					Packet packet = result.packet;
					switch (packet.command) {
					case 2:
						SessionPacket sp = (SessionPacket) packet;
						// Command 2 packets get this channel's hashCode in status, the key this
						// session is stored under.
						sp.status = this.channel.hashCode();
						break;
					}

					// 770 is consumed here and not passed on
					if (770 != packet.command) {
						NetEngine.dispatcher.deliver(packet);
					}
					result.packet = null;// for GC
				}
			} while (receiveBuffer.position() < receiveBuffer.limit());

			// Every byte belonged to a whole packet, so the buffer is reset for the next read.
			receiveBuffer.clear();
		}
	}
}
