/*
 * Back control for the file list. It first stops the current presentation through PreloadManager
 * and then leaves the screen with onBackPressed, so nothing keeps playing after the user goes
 * back.
 */
package com.galnorel.colappt.gui.activity;

import android.view.View;

import com.galnorel.colappt.core.PreloadManager;

final class FileListBackListener implements View.OnClickListener {
    private com.galnorel.colappt.gui.activity.FileListActivity activity;

    FileListBackListener(
            final com.galnorel.colappt.gui.activity.FileListActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onClick(final View v) {
		PreloadManager.getInstance().stopPresentation();
		activity.onBackPressed();
	}
}
