/*
 * Opens the file list for a tapped server. The adapter is invalidated, the row position is stored
 * through setCurrentServer, and then FileListActivity starts.
 */
package com.galnorel.colappt.gui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galnorel.colappt.core.PreloadManager;

final class ServerListItemClickListener implements AdapterView.OnItemClickListener {
    private ServerListActivity activity;

    ServerListItemClickListener(final ServerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view,
                                  final int position, final long id) {
        this.activity.adapter.notifyDataSetInvalidated();
        // The position goes in directly as the server index, so adapter rows have to follow
        // PreloadManager's server order. It is set before startActivity, so the new screen sees
        // the choice.
        PreloadManager.getInstance().setCurrentServer(position);
        final Intent intent = new Intent();
        intent.setClass(this.activity, FileListActivity.class);
        this.activity.startActivity(intent);
    }
}
