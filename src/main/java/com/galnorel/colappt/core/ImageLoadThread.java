/*
 * Runs a background loop for ImageCache. It waits until its queue has a request, then takes the
 * oldest and passes it to loadBitmap while still holding the queue lock. The loop never exits.
 */
package com.galnorel.colappt.core;

import java.util.LinkedList;

/** 此线程用来处理位图加载请求。 */
final class ImageLoadThread extends Thread {
	private ImageCache owner = null;

	/** Request */
	private final LinkedList queue = new LinkedList();

	public ImageLoadThread(ImageCache cache) {
		super();
		owner = cache;
	}

	/** 执行一个线程(加载并分配Bitmap). */
	@Override
	public final void run() {
		while (true) {
			synchronized (queue) {
				while (queue.isEmpty()) {
					try {
						/**
						 * 永远保持循环 接受队列请求.
						 */
						queue.wait();
					} catch (InterruptedException ignore) {
					}
				}
				ImageRequest obj = (ImageRequest) queue
						.removeFirst();
				owner.loadBitmap(obj);
			}
		}
	}
}
