/*
 * One piece of a compressed frame, kept in a static pool. create obtains one for command 257.
 * readHeader fills the window id, piece index, piece count and data into a fixed 5 KiB frame, and
 * FrameAssembler recycles the packet once it has been inflated.
 */
package com.galnorel.ppt.net.packet;

import com.galnorel.ppt.net.codec.ByteUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class MediaPacket extends Packet
{
	private static final ArrayList<MediaPacket> pool = new ArrayList<MediaPacket>();
	
	/**
	 * Takes the oldest pooled packet first. Its fields keep their old values until readHeader
	 * overwrites them.
	 */
	public static MediaPacket obtain()
	{
		if (pool.isEmpty())
			return new MediaPacket();
		else
			return pool.remove(0);
	}
	
	public static void recycle(MediaPacket packet)
	{
		if (packet != null)
			pool.add(packet);
	}
	
	public int windowId = 0;
	public short piece = 0;
	public short pieceCount = 0;
	public int dataLength = 0;
	/**
	 * Only the first dataLength bytes belong to the current piece.
	 */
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
			byte[] window = new byte[4];
			source.get(window);
			windowId = (int)ByteUtils.readUInt32(window);
			
			byte[] index = new byte[2];
			source.get(index);
			// Cast to short, so indexes above 32767 turn negative.
			piece = (short)ByteUtils.readUInt16(index);
			
			byte[] count = new byte[2];
			source.get(count);
			pieceCount = (short)ByteUtils.readUInt16(count);
			
			byte[] len = new byte[4];
			source.get(len);
			dataLength = (int)ByteUtils.readUInt32(len);
			
			// Returns 1 for an empty piece or one above 5120 bytes, without reading its data.
			if (dataLength > 0 && dataLength <= frame.length)
				source.get(frame, 0, dataLength);
			else
			{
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
