/*
 * Forwards every message this handler receives to the owning BaseActivity's onMessage, on the
 * thread whose looper the handler was created on.
 */
package com.galnorel.colappt.gui.base;

import android.os.Handler;
import android.os.Message;

/**
 * Forwards messages to the owning activity.
 */
final class ActivityHandler extends Handler {

	private BaseActivity activity;

	ActivityHandler(BaseActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		activity.onMessage(msg);
	}
}
