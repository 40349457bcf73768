/*
 * Incoming message holding a 2-byte slide number followed by a 4-byte window id after the header.
 * Writing returns 1.
 */
package com.galnorel.ppt.net.packet;

import com.galnorel.ppt.net.codec.ByteUtils;

import java.nio.ByteBuffer;

public final class TimePacket extends Packet
{
	public short slide = 0;
	public int windowId = 0;
	
	public TimePacket()
	{
	}
	
	@Override
	protected final int readHeader(ByteBuffer source)
	{
		int res = super.readHeader(source);
		if (res == 0)
		{
			byte[] buf = new byte[2];
			source.get(buf);
			slide = (short)ByteUtils.readUInt16(buf);
			buf = new byte[4];
			source.get(buf);
			windowId = (int)ByteUtils.readUInt32(buf);
		}
		return res;
	}

	@Override
	protected final int writeHeader(ByteBuffer target)
	{
		return 1;
	}
}
