/*
 * Forwards a click on its view to FileListActivity.refreshFiles; the listener holds only the
 * activity reference.
 */
package com.galnorel.colappt.gui.activity;

import android.view.View;

final class FileListRefreshListener implements View.OnClickListener {
    private com.galnorel.colappt.gui.activity.FileListActivity activity;

    FileListRefreshListener(
            final com.galnorel.colappt.gui.activity.FileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.refreshFiles();
    }
}
