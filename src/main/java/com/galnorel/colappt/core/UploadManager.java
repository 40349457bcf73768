/*
 * Marks a received slide ready in the page index and loaded in PreloadManager. It then queues the
 * slide to the writer thread when its PNG is not on disk yet; otherwise it drops the data and
 * reports the slide saved.
 */
package com.galnorel.colappt.core;

import com.galnorel.ppt.net.codec.Chunk;

public final class UploadManager  {
	
	private PngWriterThread uploadThread = null;
	
	public UploadManager() {
		uploadThread = new PngWriterThread(this);
		uploadThread.start();
	}
	public final void upload(Chunk image) {
		PreloadManager.getInstance().getComponents().getPageIndex().markPageReady(image.windowId, image.slide);
		PreloadManager.getInstance().markSlideLoaded(image.windowId, image.slide);
		
		String fileName;
		fileName = PageFiles.pagePath(image.windowId, image.slide);
		
		if (fileName == null) {
			uploadThread.enqueue(image);
		} else {
			image.data = null;
			PreloadManager.getInstance().onSlideImageSaved(image.slide);
		}
	}
}
