package com.galnorel.ppt.net.codec;

public final class Chunk
{
	public int offset;
	public int length;
	public byte[] data;
	
	private FrameAssembler owner;

	public Chunk(FrameAssembler owner)
	{
		this.owner = owner;

		this.offset = 0;
		this.length = 0;
		this.data = null;
	}
}
