/*
 * Carries a 4-byte session id after the header in both directions; a written packet is 22 bytes
 * once fixLength stores the size. Commands 269 and 270 both map here.
 */
package com.galnorel.ppt.net.packet;

import com.galnorel.ppt.net.codec.ByteUtils;

import java.nio.ByteBuffer;

public final class IdPacket extends Packet
{
	public int sessionId = 0;
	
	public IdPacket()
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
			sessionId = (int)ByteUtils.readUInt32(buf);
		}
		return res;
	}

	@Override
	protected final int writeHeader(ByteBuffer target)
	{
		int res = super.writeHeader(target);
		
		if (res == 0)
		{
			target.put(ByteUtils.intToBytes(sessionId));
			
			fixLength(target);
		}
		
		return res;
	}
}
