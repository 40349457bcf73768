/*
 * Handles the splash timer's message. Code 1 opens SelectConnTypeActivity with a fade, and for
 * every code the splash timer is cancelled and the splash finishes.
 */
package com.galnorel.colappt.gui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.galnorel.colappt.R;

final class SplashHandler extends Handler {
	private Splash activity;

	SplashHandler(final Splash activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 1:
			final Intent intent = new Intent(this.activity,
					SelectConnTypeActivity.class);
			this.activity.startActivity(intent);
			this.activity.overridePendingTransition(R.anim.fade, 0);
			break;
		default:
			break;
		}
		super.handleMessage(msg);
		// Runs for any message code, so even an unknown code closes the splash without opening the
		// next screen.
		this.activity.timer.cancel();
		this.activity.finish();
	}
}
