package com.galnorel.colappt.gui.base;

import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Sends message 101 to the activity's handler when the timer fires.
 */
final class TimeoutTask extends TimerTask {
	private DialogHelper dialogHelper;
	private final BaseActivity activity;
	/** The one-shot timer that runs this task; its thread ends once the task has run. */
	private final Timer timer;

	TimeoutTask(DialogHelper dialogHelper, BaseActivity activity, Timer timer) {

		this.dialogHelper = dialogHelper;
		this.activity = activity;
		this.timer = timer;
	}

	/**
	 * Runs on the Timer thread; the handler posts to onMessage on the thread that created it.
	 */
	@Override
	public void run() {
		Message m = new Message();
		m.what = 101;
		activity.getHandler().sendMessage(m);
		timer.cancel();
	}
}
