package com.galnorel.colappt.core;

import java.util.HashMap;

/** 我们需要一个线程为数据结构服务。 */
public final class PageIndex {
	/**
	 * 当前工作线程。
	 */
	private IndexWorker worker = null;

	// hashtable of <window_id_slide> -> <bool> values
	// 存放窗口与幻灯片的是否就绪状态
	HashMap pageReady = null;
	
	// hashtable of <window_id> -> <slides count> values
	// 存放 窗口与幻灯片个数 的关联
	HashMap pageCounts = null;
	
	public PageIndex(){
		pageReady = new HashMap(); pageCounts = new HashMap();
		worker = new IndexWorker(this);
		worker.start();
	}

	/**
	 * Each call adds one to the window's ready count, even when the same slide is marked again.
	 */
	public final void markPageReady(int windowId, int slide) {
		pageReady.put(windowId + "_" + slide, new Boolean(true));
		Integer oldCount = (Integer) pageCounts.get(new Integer(windowId));
		if (oldCount == null) {
			oldCount = 0;
		}
		pageCounts.remove(new Integer(windowId));
		++oldCount;
		pageCounts.put(new Integer(windowId), new Integer(oldCount));
	}

}
