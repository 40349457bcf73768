/*
 * Outgoing acknowledgement: after the common header it writes a 4-byte ack id and a payload, which
 * starts empty, then patches the length. Reading returns 1.
 */
package com.galnorel.ppt.net.packet;

import com.galnorel.ppt.net.codec.ByteUtils;

import java.nio.ByteBuffer;

public final class AckPacket extends Packet
{
	private int ackId = 0;
	private byte[] payload = new byte[0];
	
	public AckPacket()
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
			target.put(ByteUtils.intToBytes(ackId));
			
			target.put(payload);
			
			fixLength(target);
		}
		
		return res;
	}
}
