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
		PreloadManager.getInstance().getSessionManager().getPageIndex().markPageReady(stream.windowId, stream.slide);
		PreloadManager.getInstance().updateSlideId(stream.windowId, stream.slide);
		
		String fileName;
		fileName = PageFiles.pagePath(stream.windowId, stream.slide);
		
		// Only pages missing from disk are queued for writing; an existing file lets the data be
		// dropped and playback be told straight away.
		if (fileName == null) {
			uploadThread.enqueue(stream);
		} else {
			stream.data = null;
			PreloadManager.getInstance().onPlaybackEnded(stream.slide);
		}
	}
}
