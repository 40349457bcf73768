package com.galnorel.ppt.net.packet;

import com.galnorel.ppt.net.codec.ByteUtils;

import java.nio.ByteBuffer;

public final class ResourcePacket extends Packet
{
	public short resourceId = 0;
	private byte hasName = 0;
	private short nameLength = 0;
	public byte[] name = null;
	private byte hasData = 0;
	public byte[] data = null;
	
	public ResourcePacket()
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
			resourceId = (short)ByteUtils.readUInt16(buf);
			if (resourceId == 0)
			{
				hasName = source.get();
				if (hasName > 0)
				{
					buf = new byte[2];
					source.get(buf);
					nameLength = (short)ByteUtils.readUInt16(buf);
					name = new byte[nameLength];
					source.get(name);
				}
				hasData = source.get();
				if (hasData > 0)
				{
					buf = new byte[2];
					source.get(buf);
					data = new byte[ByteUtils.readUInt16(buf)];
					source.get(data);
				}
			}
		}
		return res;
	}

	@Override
	protected final int writeHeader(ByteBuffer target)
	{
		return 1;
	}
}
