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

	public PngWriterThread(UploadManager targetManager) {
		super();
		owner = targetManager;
	}

	public final void enqueue(Chunk stream) {
		if (stream != null) {
			synchronized (queue) {
				queue.addLast(stream);
				queue.notify();
			}
		}
	}

	@Override
	public final void run() {
		while (true) {
			Chunk stream;
			synchronized (queue) {
				while (queue.isEmpty()) {
					try {
						queue.wait();
					} catch (InterruptedException ignore) {
					}
				}
				stream = (Chunk) queue.removeFirst();
			}
			File file = new File("/sdcard/colappt/" + stream.windowId + "_" + stream.slide + ".png");
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(stream.data);
			} catch (IOException e) {
				e.printStackTrace();
				continue;
			}
			stream.data = null;
			PreloadManager.getInstance().onPlaybackEnded(stream.slide);
		}
	}
}
