/*
 * Negative-button listener of the first connection dialog; onClick does nothing, so the app keeps
 * running while the dialog closes.
 */
package com.galnorel.colappt.gui.base;

import android.content.DialogInterface;

final class KeepClickListener implements DialogInterface.OnClickListener {
	private DialogHelper dialogHelper;

	KeepClickListener(DialogHelper dialogHelper) {
		this.dialogHelper = dialogHelper;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Do nothing.
	}

}
