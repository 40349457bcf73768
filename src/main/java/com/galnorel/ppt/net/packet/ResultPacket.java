/*
 * Outgoing message that writes a 2-byte slide number after the header, 20 bytes once fixLength
 * stores the size. Reading returns 1.
 */
package com.galnorel.ppt.net.packet;

import com.galnorel.ppt.net.codec.ByteUtils;

import java.nio.ByteBuffer;

public final class ResultPacket extends Packet
{	
	public short slide = 0;

	public ResultPacket()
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
			target.put(ByteUtils.shortToBytes(this.slide));
			
			fixLength(target);
		}
		
		return res;
	}
}
