/*
 * Holds a window id, a slide number and data bytes, bound to the FrameAssembler it was built with.
 */
package com.galnorel.ppt.net.codec;

public final class Chunk
{
	public int windowId;
	public int slide;
	public byte[] data;
	
	private FrameAssembler owner;

	public Chunk(FrameAssembler owner)
	{
		this.owner = owner;

		this.windowId = 0;
		this.slide = 0;
		this.data = null;
	}
}
