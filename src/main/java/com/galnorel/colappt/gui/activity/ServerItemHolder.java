/*
 * Holds references to the label and image views of one server row, plus the ServerListAdapter
 * passed in when it is built.
 */
package com.galnorel.colappt.gui.activity;

import android.widget.ImageView;
import android.widget.TextView;

final class ServerItemHolder {
    TextView titleLabel;
    TextView artistLabel;
    ImageView favoriteImage;
    ImageView coverImage;
    ImageView downloadedImage;

    private ServerListAdapter adapter;

    ServerItemHolder(final ServerListAdapter adapter) {
        this.adapter = adapter;
    }
}
