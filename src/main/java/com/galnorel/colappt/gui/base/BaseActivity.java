/*
 * Base activity that registers itself with the shared ApplicationEx while alive, stores the
 * display metrics once, and runs a block of library calls only on the first creation. It also owns
 * an ActivityHandler, so background work such as TimeoutTask can post messages that arrive in
 * onMessage on the UI thread.
 */
package com.galnorel.colappt.gui.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.umeng.fb.d_2;

public class BaseActivity extends Activity {

	private Handler handler = new ActivityHandler(this);

	private ApplicationEx app;

	/**
	 * Called on the UI thread for each message sent to the handler.
	 * 
	 * @param msg
	 */
	public void onMessage(Message msg) {
	}

	/**
	 * 
	 * @return
	 */
	public final Handler getHandler() {
		return handler;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// check orientation
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// landscape
		} else {
			// portrait
			getResources().getConfiguration();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		app = ApplicationEx.getInstance();
		// The activity is added here and removed in onDestroy, so exitApp only finishes activities
		// that have not been destroyed yet.
		app.addActivity(this);

		// Only the first activity measures the display; setMetrics would ignore later values
		// anyway.
		if (null == app.getMetrics()) {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			app.setMetrics(metrics);
		}

		// one-time initialisation of the third-party services
		if (!app.isExiting()) {
			// The flag is set before the calls run, so any activity created later skips this
			// block.
			app.markExiting();

			com.a.a.b.a();
    		com.a.a.b.c();
    		com.umeng.fb.e.a(this, d_2.NotificationBar);
    		com.umeng.fb.e.b();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.removeActivity(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.a.a.b.a(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		com.a.a.b.b(this);
	}
}
