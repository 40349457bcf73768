/*
 * Outgoing message with a kind byte and then two blocks, head and data, each led by a one-byte
 * length. Writing patches the length, and reading returns 1.
 */
package com.galnorel.ppt.net.packet;

import java.nio.ByteBuffer;

public final class RawPacket extends Packet
{
	public byte kind = 0;
	public byte headLength = 0;
	public byte[] head = null;
	public byte dataLength = 0;
	public byte[] data = null;
	
	public RawPacket()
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
			target.put(kind);
			target.put(headLength);
			target.put(head);
			target.put(dataLength);
			target.put(data);
			
			fixLength(target);
		}
		
		return res;
	}
}
