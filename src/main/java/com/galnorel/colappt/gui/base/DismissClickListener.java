/*
 * Click listener whose onClick does nothing, so pressing the button only lets the dialog close.
 */
package com.galnorel.colappt.gui.base;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	private DialogHelper dialogHelper;

	DismissClickListener(DialogHelper dialogHelper) {
		this.dialogHelper = dialogHelper;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Do nothing.
	}

}
