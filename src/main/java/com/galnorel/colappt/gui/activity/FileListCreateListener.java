package com.galnorel.colappt.gui.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.galnorel.colappt.R;
import com.galnorel.colappt.core.PreloadManager;

/**
 * Saves the entered text as the access code, asks for the presentations again, and shows a reload progress dialog.
 * Empty text is saved as it is.
 */
final class FileListCreateListener implements DialogInterface.OnClickListener {
    private final EditText input;
    private com.galnorel.colappt.gui.activity.FileListActivity activity;

    FileListCreateListener(
            final com.galnorel.colappt.gui.activity.FileListActivity activity,
            final EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        PreloadManager.getInstance().setAccessCode(this.input.getText().toString());

        PreloadManager.getInstance().requestPresentations();

        activity.titleBar.showProgress(activity
                .getString(R.string.file_reloading_slides));
    }
}
