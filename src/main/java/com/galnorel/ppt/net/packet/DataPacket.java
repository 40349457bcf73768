/*
 * Incoming message with a 4-byte window id and a flag byte. When the flag is positive, a 4-byte
 * length and that many body bytes follow. Writing returns 1.
 */
package com.galnorel.ppt.net.packet;

import com.galnorel.ppt.net.codec.ByteUtils;

import java.nio.ByteBuffer;

public final class DataPacket extends Packet
{
	public int windowId = 0;
	public byte hasBody = 0;
	private int bodyLength = 0;
	public byte[] body = null;
	
	public DataPacket()
	{
	}
	
	@Override
	protected final int readHeader(ByteBuffer source)
	{
		int res = super.readHeader(source);
		if (res == 0)
		{
			byte[] buf = new byte[4];
			source.get(buf);
			windowId = (int)ByteUtils.readUInt32(buf);
			
			hasBody = source.get();
			// The flag is a signed byte, so values 0x80 to 0xFF count as no body.
			if (hasBody > 0)
			{
				buf = new byte[4];
				source.get(buf);
				bodyLength = (int)ByteUtils.readUInt32(buf);
				if (bodyLength > 0)
				{
					// Returns 1 before allocating when the declared body exceeds the bytes left.
					if (bodyLength > source.remaining())
						return 1;
					body = new byte[bodyLength];
					source.get(body);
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
