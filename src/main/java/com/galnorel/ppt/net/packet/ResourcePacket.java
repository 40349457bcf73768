/*
 * Incoming reply with a 2-byte result. When the result is 0, an optional names block and an
 * optional slide-counts block follow, each flagged by a byte and sized by a 2-byte length. Writing
 * returns 1.
 */
package com.galnorel.ppt.net.packet;

import com.galnorel.ppt.net.codec.ByteUtils;

import java.nio.ByteBuffer;

public final class ResourcePacket extends Packet
{
	public short result = 0;
	private byte hasNames = 0;
	private short namesLength = 0;
	public byte[] names = null;
	private byte hasSlideCounts = 0;
	public byte[] slideCounts = null;
	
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
			result = (short)ByteUtils.readUInt16(buf);
			if (result == 0)
			{
				hasNames = source.get();
				if (hasNames > 0)
				{
					buf = new byte[2];
					source.get(buf);
					namesLength = (short)ByteUtils.readUInt16(buf);
					names = new byte[namesLength];
					source.get(names);
				}
				hasSlideCounts = source.get();
				// A flag byte of 0, or of 0x80 and above, skips the block and leaves slideCounts
				// null.
				if (hasSlideCounts > 0)
				{
					buf = new byte[2];
					source.get(buf);
					slideCounts = new byte[ByteUtils.readUInt16(buf)];
					source.get(slideCounts);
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
