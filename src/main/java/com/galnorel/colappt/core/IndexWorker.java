/*
 * Runs a background loop for PageIndex. For each queued playlist item it checks which page PNGs
 * 1..count exist and marks each one found ready under "hash_page". It then sets the window's page
 * count to the number found, replacing any earlier count.
 */
package com.galnorel.colappt.core;

import com.galnorel.colappt.player.model.PlaylistItem;

import java.util.LinkedList;

final class IndexWorker extends Thread {
	private PageIndex owner;
	
	/** Request */
    private final LinkedList queue = new LinkedList();
	
	public IndexWorker(PageIndex index) {
		super();
		owner = index;
	}
	
	/** 
	 * 执行一个线程(加载并分配页码).
	 */
	@Override
	public final void run() {
		while (true) {
        	synchronized (queue) {
        		while (queue.isEmpty()) {
        			try {
        				queue.wait();
        			} catch (InterruptedException ignore) {
        			}
        		}
        		PlaylistItem item = (PlaylistItem)queue.removeFirst();
       		 	int finished = 0;
       		 	for (int i = 1; i <= item.getCount(); ++i) {
       		 		if (PageFiles.pagePath(item.getHash(), i) != null) {
       		 			finished++;
       		 			owner.pageReady.put(item.getHash() + "_" + i, true);
       		 		}
       		 	}
       		 	owner.pageCounts.put(new Integer(item.getHash()), new Integer(finished));
        	}
        }
	}
}
