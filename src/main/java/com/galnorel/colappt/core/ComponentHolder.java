/*
 * Builds one PageIndex, UploadManager and ImageCache per instance and hands them out. Each of
 * those constructors starts its own background thread, so creating a holder starts three threads.
 */
package com.galnorel.colappt.core;

/**
 * Service holder class for internal components.
 */
public final class ComponentHolder {
	
	private PageIndex pageIndex = null;
	
	private UploadManager uploader = null;
	
	private ImageCache imageCache = null;
	
	public ComponentHolder() {
		pageIndex = new PageIndex();
		uploader = new UploadManager();
		imageCache = new ImageCache();
	}
	
	public final PageIndex getPageIndex() {
		return pageIndex;
	}
	
	public final UploadManager getUploader() {
		return uploader;
	}
	
	public final ImageCache getImageCache() {
		return imageCache;
	}
}
