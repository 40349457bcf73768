package com.galnorel.colappt.gui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galnorel.colappt.core.PreloadManager;

/**
 * Selects the presentation at the tapped row, then opens the play-type screen. Row positions must match
 * the indices of the presentation list.
 */
final class FileListItemClickListener implements AdapterView.OnItemClickListener {
    private com.galnorel.colappt.gui.activity.FileListActivity activity;

    FileListItemClickListener(
            final com.galnorel.colappt.gui.activity.FileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view,
                                  final int position, final long id) {
        activity.fileAdapter.notifyDataSetInvalidated();
        final Intent intent = new Intent();
        intent.setClass(activity, PlayTypeActivity.class);

        PreloadManager.getInstance().setCurrentPresentation(position);
        activity.startActivity(intent);
    }
}
