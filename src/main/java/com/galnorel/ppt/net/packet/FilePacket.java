package com.galnorel.ppt.net.packet;

import com.galnorel.ppt.net.codec.ByteUtils;

import java.nio.ByteBuffer;

public final class FilePacket extends Packet
{
	public int fileId = 0;
	public byte type = 0;
	public byte encoding = 0;
	public byte mode = 0;
	public byte[] content = null;
	
	public FilePacket()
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
			target.put(ByteUtils.intToBytes(fileId));
			
			target.put(type);
			target.put(encoding);
			target.put(mode);
			target.put(content);
			
			fixLength(target);
		}
		
		return res;
	}
}
