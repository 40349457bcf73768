/*
 * Click listener for the server list's refresh button. In send mode 3 it runs startDiscovery and
 * in any other mode connectServer, matching the refresh menu item.
 */
package com.galnorel.colappt.gui.activity;

import android.view.View;

import com.galnorel.colappt.core.PreloadManager;

final class ServerListButtonListener implements View.OnClickListener {
    private ServerListActivity activity;

    ServerListButtonListener(final ServerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        if (3 == PreloadManager.getInstance()
                .getSendMode()) {
            this.activity.startDiscovery();
        } else {
            this.activity.connectServer();
        }
    }
}
