/*
 * Incoming session message: version and flags bytes, then a name block and a data block, each
 * preceded by a one-byte length. Writing returns 1.
 */
package com.galnorel.ppt.net.packet;

import java.nio.ByteBuffer;

public final class SessionPacket extends Packet
{
	public byte version = 0;
	public byte flags = 0;

	private byte nameLength = 0;
	public byte[] name = null;

	private byte dataLength = 0;
	public byte[] data = null;
	
	public SessionPacket()
	{
	}

	@Override
	protected final int readHeader(ByteBuffer source)
	{
		int res = super.readHeader(source);
		if (res == 0)
		{
			version = source.get();
			flags = source.get();

			nameLength = source.get();
			// Masking reads lengths from 0 to 255, and a zero length yields an empty array rather
			// than null.
			name = new byte[nameLength & 0xFF];
			source.get(name);

			dataLength = source.get();
			data = new byte[dataLength & 0xFF];
			source.get(data);
		}
		return res;
	}

	@Override
	protected final int writeHeader(ByteBuffer target)
	{
		return 1;
	}
}
