/*
 * Cancel listener that showProgress sets on the progress dialog; onCancel does nothing, so
 * cancelling only closes the dialog.
 */
package com.galnorel.colappt.gui.base;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {
	private DialogHelper dialogHelper;

	ProgressCancelListener(DialogHelper dialogHelper) {
		this.dialogHelper = dialogHelper;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
