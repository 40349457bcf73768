/*
 * Outgoing message that writes a 4-byte position and a 4-byte frame after the header, 26 bytes in
 * total after fixLength. Reading returns 1.
 */
package com.galnorel.ppt.net.packet;

import com.galnorel.ppt.net.codec.ByteUtils;

import java.nio.ByteBuffer;

public final class SeekPacket extends Packet
{
	private int position = 0;
	private int frame = 0;
	
	public SeekPacket()
	{
	}
	
	@Override
	protected final int readHeader(ByteBuffer source)
	{
		return 1;
	}

	@Override
	protected final int writeHeader(ByteBuffer target)
	{
		int res = super.writeHeader(target);
		
		if (res == 0)
		{
			target.put(ByteUtils.intToBytes(position));
			target.put(ByteUtils.intToBytes(frame));
			
			fixLength(target);
		}
		
		return res;
	}
}
