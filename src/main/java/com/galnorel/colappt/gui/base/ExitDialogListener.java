/*
 * Positive-button listener of the second showConnectionDialog variant; like ExitConfirmListener,
 * it calls exitApp, which ends with System.exit.
 */
package com.galnorel.colappt.gui.base;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
	private DialogHelper dialogHelper;

	ExitDialogListener(DialogHelper dialogHelper) {
		this.dialogHelper = dialogHelper;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ApplicationEx app = ApplicationEx.getInstance();
		app.exitApp();
	}
}
