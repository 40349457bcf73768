/*
 * Decodes a slide page reply. After the common header comes a 2-byte result. Only when the result
 * is 0 do the slide number, the slide count, a one-byte-length title, a 4-byte-length body and a
 * flags byte follow. Writing returns 1.
 */
package com.galnorel.ppt.net.packet;

import com.galnorel.ppt.net.codec.ByteUtils;

import java.nio.ByteBuffer;

public final class PagePacket extends Packet
{
	public short result = 0;
	public short slide = 0;
	public short slideCount = 0;
	private byte titleLength = 0;
	public byte[] title = null;
	private int bodyLength = 0;
	public byte[] body = null;
	private byte flags = 0;
	
	public PagePacket()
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
			result = (short)ByteUtils.readUInt16(buf);
			
			// A nonzero result ends the read and leaves the other fields at their defaults.
			if (result == 0)
			{
				buf = new byte[2];
				source.get(buf);
				slide = (short)ByteUtils.readUInt16(buf);
				
				buf = new byte[2];
				source.get(buf);
				slideCount = (short)ByteUtils.readUInt16(buf);
				
				titleLength = source.get();
				if (titleLength != 0)
				{
					// Masking keeps lengths from 128 to 255 positive.
					title = new byte[titleLength & 0xFF];
					source.get(title);
				}
				
				buf = new byte[4];
				source.get(buf);
				bodyLength = (int)ByteUtils.readUInt32(buf);
				
				if (bodyLength > 0)
				{
					// Returns 1 before allocating when the body claims more bytes than remain.
					if (bodyLength > source.remaining())
						return 1;
					body = new byte[bodyLength];
					source.get(body);
				}
				
				flags = source.get();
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
