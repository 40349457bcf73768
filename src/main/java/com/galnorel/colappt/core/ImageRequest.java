/*
 * Holds one slide-image query as five final fields set in the constructor and only read back
 * through getters: window id and slide pick the image, size its ImageSize, and handler with
 * messageCode the reply.
 */
package com.galnorel.colappt.core;

import android.os.Handler;

/** A slide bitmap asked of ImageCache; the handler gets messageCode once it is cached. */
public final class ImageRequest {
	private final int windowId;
	private final int slide;
	private final ImageSize size;
	private final Handler handler;
	private final int messageCode;

	/**
	 * No argument is checked, so a null handler or size is stored as given.
	 */
	public ImageRequest(int windowId, int slide, ImageSize size, Handler handler, int messageCode) {
		this.windowId = windowId;
		this.slide = slide;
		this.size = size;
		this.handler = handler;
		this.messageCode = messageCode;
	}

	public final int getWindowId() {
		return windowId;
	}

	public final int getSlide() {
		return slide;
	}

	public final ImageSize getSize() {
		return size;
	}

	public final Handler getHandler() {
		return handler;
	}

	public final int getMessageCode() {
		return messageCode;
	}
}
