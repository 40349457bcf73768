/*
 * Reads and writes a named list. It holds a one-byte name length and the name, then a count byte.
 * When the count is nonzero, an item type byte, an item length byte and the item bytes follow.
 * Both lengths are masked to unsigned on reading.
 */
package com.galnorel.ppt.net.packet;

import java.nio.ByteBuffer;

public final class ListPacket extends Packet
{
	private byte nameLength = 0;
	private byte[] name = null;
	
	private byte count = 0;
	private byte itemType = 0;
	private byte itemLength = 0;
	private byte[] items = null;
	
	public ListPacket()
	{
	}
	
	@Override
	protected final int readHeader(ByteBuffer source)
	{
		int res = super.readHeader(source);
		if (res == 0)
		{
			nameLength = source.get();
			if (nameLength != 0)
			{
				name = new byte[nameLength & 0xFF];
				source.get(name);
			}
			
			count = source.get();
			if (count != 0)
			{
				itemType = source.get();
				itemLength = source.get();
				if (itemLength != 0)
				{
					items = new byte[itemLength & 0xFF];
					source.get(items);
				}
			}
		}
		return res;
	}
	
	@Override
	protected final int writeHeader(ByteBuffer target)
	{
		int res = super.writeHeader(target);
		if (res == 0)
		{
			target.put(nameLength);
			target.put(name);
			// Unlike readHeader, this writes itemType, itemLength and items even when count is
			// zero.
			target.put(count);
			
			target.put(itemType);
			target.put(itemLength);
			target.put(items);
			
			fixLength(target);
		}
		return res;
	}
}
