/*
 * Shares a static dispatcher and client/server mode across engines; sendCommand puts the command
 * in shortId and its value in timestamp of a type-2048 packet and delivers it, so dispatcher must
 * be set first.
 */
package com.galnorel.ppt.net.engine;

import com.galnorel.ppt.net.packet.Packet;
import com.galnorel.ppt.net.packet.ShortIdPacket;

public abstract class EngineBase {
	public static ProtocolClient dispatcher = null;

	protected static int mode = 0; // 0: client, 1: server

	protected abstract void handleMessage(Packet packet);

	protected static void sendCommand(int msg, int data) {
		ShortIdPacket packet = (ShortIdPacket) Packet.create((short) 2048);
		packet.timestamp = data;
		packet.session = 0;
		packet.shortId = (short) msg;

		dispatcher.deliver(packet);
	}
}
