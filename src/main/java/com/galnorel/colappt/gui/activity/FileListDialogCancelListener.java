/*
 * Dialog button listener for FileListActivity whose click changes no state. Choosing it leaves the
 * access code and the presentation list as they were.
 */
package com.galnorel.colappt.gui.activity;

import android.content.DialogInterface;

final class FileListDialogCancelListener implements DialogInterface.OnClickListener {
    private com.galnorel.colappt.gui.activity.FileListActivity activity;

    FileListDialogCancelListener(
            final com.galnorel.colappt.gui.activity.FileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Do nothing.
    }
}
