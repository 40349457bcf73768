/*
 * Runs the worker engine's runSelector on a separate thread, so the selector loop blocks that
 * thread rather than its creator.
 */
package com.galnorel.ppt.net.engine;

/**
 * select 线程，主要实现网络模块的select功能
 */
final class SelectorThread extends Thread {
	private NetEngine owner;
	private NetEngine worker = null;

	public SelectorThread(NetEngine owner, NetEngine worker) {
		this.owner = owner;
		this.worker = worker;
	}

	@Override
	public final void run() {
		worker.runSelector();
	}
}
