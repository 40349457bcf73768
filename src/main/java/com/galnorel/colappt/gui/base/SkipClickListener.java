/*
 * Negative-button listener of showSettingsDialog; onClick does nothing, so no settings screen is
 * opened.
 */
package com.galnorel.colappt.gui.base;

import android.content.DialogInterface;

final class SkipClickListener implements DialogInterface.OnClickListener {
	private DialogHelper dialogHelper;

	SkipClickListener(DialogHelper dialogHelper) {
		this.dialogHelper = dialogHelper;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Do nothing.
	}

}
