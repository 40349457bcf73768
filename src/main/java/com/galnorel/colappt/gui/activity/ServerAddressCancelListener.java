/*
 * Negative-button listener for the manual address dialog. Its click does nothing, so no connection
 * attempt or timeout is started.
 */
package com.galnorel.colappt.gui.activity;

import android.content.DialogInterface;

final class ServerAddressCancelListener implements DialogInterface.OnClickListener {
    private ServerListActivity activity;

    ServerAddressCancelListener(final ServerListActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Do nothing.
	}
}
