package com.galnorel.colappt.core;

import com.galnorel.colappt.player.model.PlaylistItem;

import java.util.LinkedList;

final class IndexWorker extends Thread {
	private PageIndex owner;
	
	/** Request */
    private final LinkedList queue = new LinkedList();
	
	public IndexWorker(PageIndex targetCache) {
		super();
		owner = targetCache;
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
        		PlaylistItem obj = (PlaylistItem)queue.removeFirst();
       		 	int finished = 0;
        		Boolean tmp;
       		 	// Pages are numbered from 1 to the count, inclusive; only pages present on disk
       		 	// are marked ready.
       		 	for (int i = 1; i <= obj.getCount(); ++i) {
       		 		tmp = Boolean.valueOf(false);
       		 		if (PageFiles.pagePath(obj.getHash(), i) != null) {
       		 			tmp = true;
       		 			finished++;
       		 			owner.pageReady.put(obj.getHash() + "_" + i, tmp);
       		 		}
       		 	}
       		 	// This replaces the window's count with the number found on disk, discarding
       		 	// counts added earlier by markPageReady.
       		 	owner.pageCounts.put(new Integer(obj.getHash()), new Integer(finished));
        	}
        }
	}
}
