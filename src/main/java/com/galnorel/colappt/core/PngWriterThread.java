/*
 * Writes slide images on a background thread. Enqueue appends a Chunk under the queue's lock and
 * wakes run, which takes chunks in arrival order. Run saves each chunk's data to
 * /sdcard/colappt/windowId_slide.png and then reports the slide through
 * PreloadManager.onSlideImageSaved.
 */
package com.galnorel.colappt.core;

import com.galnorel.ppt.net.codec.Chunk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;

/** 此线程把收到的页面图片写成PNG文件：offset是窗口ID，length是页码。 */
final class PngWriterThread extends Thread {
	private UploadManager owner = null;

	/** Chunk */
	private final LinkedList queue = new LinkedList();

	public PngWriterThread(UploadManager manager) {
		super();
		owner = manager;
	}

	public final void enqueue(Chunk image) {
		if (image != null) {
			synchronized (queue) {
				queue.addLast(image);
				queue.notify();
			}
		}
	}

	@Override
	public final void run() {
		while (true) {
			Chunk image;
			synchronized (queue) {
				// Rechecks emptiness after each wake; interrupts are ignored and only an empty
				// queue makes the thread wait.
				while (queue.isEmpty()) {
					try {
						queue.wait();
					} catch (InterruptedException ignore) {
					}
				}
				image = (Chunk) queue.removeFirst();
			}
			File file = new File("/sdcard/colappt/" + image.windowId + "_" + image.slide + ".png");
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(image.data);
			} catch (IOException e) {
				e.printStackTrace();
				// A failed write skips the saved report for that slide and goes on to the next
				// chunk.
				continue;
			}
			image.data = null;
			PreloadManager.getInstance().onSlideImageSaved(image.slide);
		}
	}
}
