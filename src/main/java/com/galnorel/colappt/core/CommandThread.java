package com.galnorel.colappt.core;

import java.util.LinkedList;

/** 此线程用来处理命令队列。 */
final class CommandThread extends Thread {
	private PreloadManager owner = null;

	/** PageRequest */
	private final LinkedList queue = new LinkedList();

	public CommandThread(PreloadManager manager) {
		super();
		owner = manager;
	}

	/**
	 * Enqueue a page request.
	 */
	public final void enqueue(PageRequest request) {
		// Null requests are dropped so the worker never receives one.
		if (request != null) {
			synchronized (queue) {
				queue.addLast(request);
				queue.notify();
			}
		}
	}

	/** 循环处理队列中的页面请求。 */
	@Override
	public final void run() {
		while (true) {
			PageRequest obj;
			synchronized (queue) {
				while (queue.isEmpty()) {
					try {
						queue.wait();
					} catch (InterruptedException ignore) {
					}
				}
				obj = (PageRequest) queue.removeFirst();
			}
			// The request is processed after the queue lock is let go, so enqueue never waits for
			// a preload.
			owner.requestSlideImage(obj);
		}
	}
}
