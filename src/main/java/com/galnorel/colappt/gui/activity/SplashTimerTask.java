/*
 * Timer task that posts message 1 to the splash's handler when it fires, so the screen switch
 * happens on the handler's own thread.
 */
package com.galnorel.colappt.gui.activity;

import android.os.Message;

import java.util.TimerTask;

final class SplashTimerTask extends TimerTask {
	private Splash activity;

	SplashTimerTask(final Splash activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		final Message msg = new Message();
		msg.what = 1;
		this.activity.handler.sendMessage(msg);
	}
}
