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
	// 每帧数据的组包
	private HashMap pending = null;

	private ByteBuffer buffer = null;

	private byte[] output = null;

	public FrameAssembler()
	{
		pending = new HashMap();
		buffer = ByteBuffer.allocate(0x400000);
	}

	public final Boolean add(MediaPacket packet)
	{
		if (packet == null)
			return false;

		// 非分包数据
		if (1 == packet.kind)
		{
			((Buffer) buffer).clear();
			boolean whole = ByteUtils.inflateInto(buffer, packet.frame, packet.length2);
			((Buffer) buffer).flip();
			output = Arrays.copyOf(buffer.array(), buffer.limit());
			MediaPacket.recycle(packet);
			return whole;
		}

		Integer sid = packet.timestamp2;
		Integer sod = (int) packet.sequence;
		Integer aid = (int) packet.flags;

		HashMap frameURIS = (HashMap) pending.get(sid);
		if (frameURIS == null)
		{
			frameURIS = new HashMap();
			TreeMap chunksAIDS = new TreeMap();
			chunksAIDS.put(aid, packet);
			frameURIS.put(sod, chunksAIDS);
			pending.put(sid, frameURIS);
		}
		else
		{
			TreeMap chunksAIDS = (TreeMap) frameURIS.get(sod);
			if (chunksAIDS == null)
			{
				chunksAIDS = new TreeMap();
				chunksAIDS.put(aid, packet);
				frameURIS.put(sod, chunksAIDS);
			}
			else
			{
				MediaPacket acceptedPacket = (MediaPacket) chunksAIDS.get(aid);
				if (acceptedPacket != null)
					chunksAIDS.remove(aid);
				chunksAIDS.put(aid, packet);

				if (packet.kind != chunksAIDS.size())
					return false;
				
				((Buffer) buffer).clear();
				boolean whole = true;
				Object[] keys = chunksAIDS.keySet().toArray(new Object[] { null });
				for (Object index : keys)
				{
					MediaPacket chunkPacket = (MediaPacket) chunksAIDS.get(index);
					if (chunkPacket != null && chunkPacket.length2 > 0)
					{
						whole &= ByteUtils.inflateInto(buffer, chunkPacket.frame, chunkPacket.length2);
						MediaPacket.recycle(chunkPacket);
					}
				}

				((Buffer) buffer).flip();
				output = Arrays.copyOf(buffer.array(), buffer.limit());
				chunksAIDS.clear();
				// the finished frame's pieces are no longer pending
				frameURIS.remove(sod);
				if (frameURIS.isEmpty())
					pending.remove(sid);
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
