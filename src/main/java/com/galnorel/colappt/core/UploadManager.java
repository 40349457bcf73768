package com.galnorel.colappt.core;

import com.galnorel.ppt.net.codec.Chunk;

public final class UploadManager  {
	
	private PngWriterThread uploadThread = null;
	
	public UploadManager() {
		uploadThread = new PngWriterThread(this);
		uploadThread.start();
	}
	public final void upload(Chunk stream) {
		// The page is marked ready before it is known to be on disk.
		PreloadManager.getInstance().getSessionManager().getPageIndex().markPageReady(stream.offset, stream.length);
		PreloadManager.getInstance().updateSlideId(stream.offset, stream.length);
		
		String fileName;
		fileName = PageFiles.pagePath(stream.offset, stream.length);
		
		// Only pages missing from disk are queued for writing; an existing file lets the data be
		// dropped and playback be told straight away.
		if (fileName == null) {
			uploadThread.enqueue(stream);
		} else {
			stream.data = null;
			PreloadManager.getInstance().onPlaybackEnded(stream.length);
		}
	}
}
