package com.galnorel.colappt.gui.activity;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds a server row's views between recycles so they are not looked up each time.
 */
final class ServerItemHolder {
    TextView title;
    TextView subtitle;
    ImageView icon;
    ImageView arrow;
    ImageView status;

    private ServerListAdapter adapter;

    ServerItemHolder(final ServerListAdapter adapter) {
        this.adapter = adapter;
    }
}
