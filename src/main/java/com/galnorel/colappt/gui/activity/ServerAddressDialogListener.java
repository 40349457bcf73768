/*
 * Positive-button listener for the manual address dialog. It passes the typed text to
 * connectToAddress, then replaces the activity's connect timer and task with fresh ones that run
 * ServerListStatusTask after 6000 ms.
 */
package com.galnorel.colappt.gui.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.Timer;

final class ServerAddressDialogListener implements DialogInterface.OnClickListener {
    private final EditText input;
    private ServerListActivity activity;

    ServerAddressDialogListener(final ServerListActivity activity,
                                       final EditText input) {
        this.activity = activity;
        this.input = input;
    }

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		this.activity.connectToAddress(this.input.getText().toString());

        // A cancelled Timer cannot schedule again, and a TimerTask cannot be scheduled twice. Both
        // are therefore cancelled and recreated, not reused; the timeout is set even when
        // connectToAddress only showed the settings dialog.
        this.activity.connectTimer.cancel();
        this.activity.connectTask.cancel();

        this.activity.connectTimer = new Timer();
        this.activity.connectTask = new ServerListStatusTask(
	        this.activity);
        this.activity.connectTimer.schedule(this.activity.connectTask, 6000);
	}
}
