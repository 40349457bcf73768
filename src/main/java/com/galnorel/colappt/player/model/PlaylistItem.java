/*
 * Tracks one playlist's preload progress. markLoaded records each distinct loaded item id and
 * switches the state to preloaded when the count reaches the target from PreloadManager's
 * settings. findFirstMissing returns the lowest id from 1 to count that is not yet loaded, and
 * setTitle keeps a cached hash of the title.
 */
package com.galnorel.colappt.player.model;

import com.galnorel.colappt.core.PreloadManager;

import java.util.ArrayList;

public final class PlaylistItem {
	private String title = "";
	private int count = 0;
	private float rate = 0;
	/**
	 * Stays -1 until setTitle stores the title's hashCode.
	 */
	private int hash = -1;
	private int loaded = 0;
	private PreloadState state = PreloadState.unload;
	private boolean ready = false;
	/**
	 * Holds autoboxed Integer ids; both loops cast elements back to Integer.
	 */
	private ArrayList loadedIds = new ArrayList();
	private ArrayList tags = new ArrayList();

	public final String getTitle() {
		return title;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final void setState(PreloadState state) {
		this.state = state;
	}

	public final void setTitle(String title) {
		this.title = title;
		hash = this.title.hashCode();
	}

	public final ArrayList getTags() {
		return tags;
	}

	/**
	 * Duplicate ids are ignored so loaded counts each item once; the state flips to preloaded only
	 * when loaded equals the settings' preload count exactly.
	 */
	public final void markLoaded(int itemid) {
		for (int i = 0; i < loadedIds.size(); i++) {
			if(((Integer) loadedIds.get(i)).intValue() == itemid){
				return;
			}
		}		
		loadedIds.add(itemid);			
		loaded++;
		// 达到预下载数量后标记为已预下载
		if (PreloadManager.getInstance().getSettings().scaleForPreload(count) == loaded) {
			state = PreloadState.preloaded;
		}
	}

	public final void addTag(String tag) {
		tags.add(tag);
	}

	public final int getCount() {
		return count;
	}

	public final PreloadState getState() {
		return state;
	}

	public final int getHash() {
		return hash;
	}

	/**
	 * Ids are 1-based: with count 3 and loaded ids 1 and 3 it returns 2, and it returns -1 when
	 * all are loaded or count is 0.
	 */
	public final int findFirstMissing() {
		for (int i = 0; i < count; i++) {
			boolean contain = false; 
			for (int j = 0; j < loadedIds.size(); j++) {
				if(i+1 == ((Integer) loadedIds.get(j)).intValue()){
					contain = true;
					break;
				}
			}
			if(contain == false){
				return i + 1;
			}
		}
		return -1;
	}
}
