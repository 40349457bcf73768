/*
 * Outgoing message that writes a 4-byte window id, a title length byte and the title after the
 * header, then patches the length. Reading returns 1.
 */
package com.galnorel.ppt.net.packet;

import com.galnorel.ppt.net.codec.ByteUtils;

import java.nio.ByteBuffer;

public final class PayloadPacket extends Packet
{
	public int windowId = 0;
	public byte titleLength = 0;
	public byte[] title = null;
	
	public PayloadPacket()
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
			target.put(ByteUtils.intToBytes(windowId));
			
			target.put(titleLength);
			target.put(title);
			
			fixLength(target);
		}
		
		return res;
	}
}
