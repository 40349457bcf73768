/*
 * Carries a 2-byte id after the header in both directions, and eight commands map here in create.
 * The written form is the header followed by the id.
 */
package com.galnorel.ppt.net.packet;

import com.galnorel.ppt.net.codec.ByteUtils;

import java.nio.ByteBuffer;

public final class ShortIdPacket extends Packet 
{
	public short shortId = 0;
	
	public ShortIdPacket()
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
			shortId = (short)ByteUtils.readUInt16(buf);
		}
		return res;
	}
	
	@Override
	protected final int writeHeader(ByteBuffer target)
	{
		int res = super.writeHeader(target);
		
		if (res == 0)
		{
			byte[] buf = ByteUtils.shortToBytes(shortId);
			target.put(buf);
		}
		
		return res;
	}
}
