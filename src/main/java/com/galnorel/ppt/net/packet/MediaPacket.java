package com.galnorel.ppt.net.packet;

import com.galnorel.ppt.net.codec.ByteUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class MediaPacket extends Packet
{
	private static final ArrayList pool = new ArrayList();
	
	public static MediaPacket obtain()
	{
		if (pool.isEmpty())
			return new MediaPacket();
		else
			return (MediaPacket)pool.remove(0);
	}
	
	public static void recycle(MediaPacket packet)
	{
		if (packet != null)
			pool.add(packet);
	}
	
	public int timestamp2 = 0;
	public short flags = 0;
	public short kind = 0;
	public int length2 = 0;
	public final byte[] frame = new byte[1024*5];
	
	public MediaPacket()
	{
	}
	
	@Override
	protected final int readHeader(ByteBuffer source)
	{
		int ret = super.readHeader(source);
		if (ret == 0)
		{
			byte[] timestamp = new byte[4];
			source.get(timestamp);
			timestamp2 = (int)ByteUtils.readUInt32(timestamp);
			
			byte[] f = new byte[2];
			source.get(f);
			flags = (short)ByteUtils.readUInt16(f);
			
			byte[] k = new byte[2];
			source.get(k);
			kind = (short)ByteUtils.readUInt16(k);
			
			byte[] len = new byte[4];
			source.get(len);
			length2 = (int)ByteUtils.readUInt32(len);
			
			if (length2 > 0 && length2 <= frame.length)
				source.get(frame, 0, length2);
			else
			{
				String tag = "### media data is error, len:" + length2 + " ###";
				return 1;
			}
		}
		return ret;
	}
	
	@Override
	protected final int writeHeader(ByteBuffer target)
	{
		return 1;
	}
}
