package com.galnorel.ppt.net.packet;

import java.nio.ByteBuffer;

public final class ChunkPacket extends Packet
{
	public byte kind = 1;
	public byte flag = 0;
	public byte[] body = null;
	
	public ChunkPacket()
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
			target.put(flag);
			target.put(body);
			
			fixLength(target);
		}
		
		return res;
	}
}
