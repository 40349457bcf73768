package com.galnorel.colappt.gui.base;

import android.os.Message;

import java.util.TimerTask;

/**
 * Sends message 101 to the activity's handler when the timer fires.
 */
final class TimeoutTask extends TimerTask {
	private DialogHelper dialogHelper;
	private final BaseActivity activity;

	TimeoutTask(DialogHelper dialogHelper, BaseActivity activity) {

		this.dialogHelper = dialogHelper;
		this.activity = activity;
	}

	/**
	 * Runs on the Timer thread; the handler posts to onMessage on the thread that created it.
	 */
	@Override
	public void run() {
		Message m = new Message();
		m.what = 101;
		activity.getHandler().sendMessage(m);
	}
}
