/*
 * Outgoing message that writes a kind byte (default 1), a title length byte and the title after
 * the header, then patches the length. Reading returns 1.
 */
package com.galnorel.ppt.net.packet;

import java.nio.ByteBuffer;

public final class ChunkPacket extends Packet
{
	public byte kind = 1;
	public byte titleLength = 0;
	public byte[] title = null;
	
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
			target.put(titleLength);
			target.put(title);
			
			fixLength(target);
		}
		
		return res;
	}
}
