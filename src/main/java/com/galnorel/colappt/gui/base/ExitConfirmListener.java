/*
 * Positive-button listener of the first showConnectionDialog variant; it finishes every registered
 * activity and then ends the process through exitApp.
 */
package com.galnorel.colappt.gui.base;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
	private DialogHelper dialogHelper;

	ExitConfirmListener(DialogHelper dialogHelper) {
		this.dialogHelper = dialogHelper;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ApplicationEx app = ApplicationEx.getInstance();
		app.exitApp();

	}

}
