/*
 * Row view cache for FileListAdapter. getView stores one in each new row's tag, so recycled rows
 * skip the findViewById lookups.
 */
package com.galnorel.colappt.gui.activity;

import android.widget.ImageView;
import android.widget.TextView;

final class FileItemHolder {
    TextView title;
    ImageView icon;
    ImageView arrow;

    private FileListAdapter adapter;

    FileItemHolder(final FileListAdapter adapter) {
        this.adapter = adapter;
    }
}
