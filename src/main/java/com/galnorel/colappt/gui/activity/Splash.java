package com.galnorel.colappt.gui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.galnorel.colappt.R;

import java.util.Timer;

/**
 * Launcher screen: shows the app's name, and after two seconds its timer opens the
 * connection-type screen.
 */
public class Splash extends Activity {
	Timer timer = new Timer();
	Handler handler = new SplashHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView name = new TextView(this);
		name.setText(R.string.app_name);
		setContentView(name);
		// The task runs on the Timer's own thread 2000 ms from now, not on the main thread.
		timer.schedule(new SplashTimerTask(this), 2000);
	}
}
