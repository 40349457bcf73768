/*
 * Rebuilds frames from MediaPacket pieces. A single-piece packet is inflated at once. Split
 * packets wait per window id and slide until as many distinct pieces as pieceCount have arrived,
 * then are inflated in piece order into one reused buffer. Each finished frame is copied into
 * output for getOutput, and the inflated packets go back to the MediaPacket pool.
 */
package com.galnorel.ppt.net.codec;

import com.galnorel.ppt.net.packet.MediaPacket;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * 帧的组装
 */
public final class FrameAssembler
{
	// 每帧数据的组包: window id -> slide -> piece index -> piece
	private HashMap<Integer, HashMap<Integer, TreeMap<Integer, MediaPacket>>> pending = null;

	/**
	 * Scratch space of 4 MiB, cleared before every assembly.
	 */
	private ByteBuffer buffer = null;

	/**
	 * Latest assembled frame, replaced on each assembly even when inflating did not finish.
	 */
	private byte[] output = null;

	public FrameAssembler()
	{
		pending = new HashMap<Integer, HashMap<Integer, TreeMap<Integer, MediaPacket>>>();
		buffer = ByteBuffer.allocate(0x400000);
	}

	/**
	 * Returns true only when a frame was assembled and every piece inflated completely. It returns
	 * false for null, or while pieces are still missing.
	 */
	public final boolean add(MediaPacket packet)
	{
		if (packet == null)
			return false;

		// 非分包数据
		if (1 == packet.pieceCount)
		{
			((Buffer) buffer).clear();
			boolean whole = ByteUtils.inflateInto(buffer, packet.frame, packet.dataLength);
			((Buffer) buffer).flip();
			output = Arrays.copyOf(buffer.array(), buffer.limit());
			MediaPacket.recycle(packet);
			return whole;
		}

		Integer windowId = packet.windowId;
		// The header's sequence field serves as the slide key.
		Integer slide = (int) packet.sequence;
		Integer piece = (int) packet.piece;

		HashMap<Integer, TreeMap<Integer, MediaPacket>> slides = pending.get(windowId);
		if (slides == null)
		{
			slides = new HashMap<Integer, TreeMap<Integer, MediaPacket>>();
			TreeMap<Integer, MediaPacket> pieces = new TreeMap<Integer, MediaPacket>();
			pieces.put(piece, packet);
			slides.put(slide, pieces);
			pending.put(windowId, slides);
		}
		else
		{
			TreeMap<Integer, MediaPacket> pieces = slides.get(slide);
			if (pieces == null)
			{
				pieces = new TreeMap<Integer, MediaPacket>();
				pieces.put(piece, packet);
				slides.put(slide, pieces);
			}
			else
			{
				// A repeated piece index replaces the stored packet, so a duplicate never counts
				// twice toward pieceCount.
				MediaPacket earlier = pieces.get(piece);
				if (earlier != null)
					pieces.remove(piece);
				pieces.put(piece, packet);

				// Compares against the newest piece's count. With pieceCount 3, the third distinct
				// index triggers assembly.
				if (packet.pieceCount != pieces.size())
					return false;
				
				((Buffer) buffer).clear();
				boolean whole = true;
				// TreeMap keys come out ascending, so pieces are joined in index order.
				Object[] keys = pieces.keySet().toArray(new Object[] { null });
				for (Object index : keys)
				{
					MediaPacket piecePacket = pieces.get(index);
					if (piecePacket != null && piecePacket.dataLength > 0)
					{
						whole &= ByteUtils.inflateInto(buffer, piecePacket.frame, piecePacket.dataLength);
						MediaPacket.recycle(piecePacket);
					}
				}

				((Buffer) buffer).flip();
				output = Arrays.copyOf(buffer.array(), buffer.limit());
				pieces.clear();
				// the finished frame's pieces are no longer pending
				slides.remove(slide);
				if (slides.isEmpty())
					pending.remove(windowId);
				return whole;
			}
		}
		return false;
	}

	public final byte[] getOutput()
	{
		return output;
	}
}
