/*
 * Adapter that feeds presentation titles from PreloadManager into a list. getView inflates
 * row_file for each new row and caches its views in a FileItemHolder tag. Recycled rows reuse the
 * cached views, and only the title is set for the row's position.
 */
package com.galnorel.colappt.gui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnorel.colappt.R;
import com.galnorel.colappt.core.PreloadManager;
import com.galnorel.colappt.player.model.PlaylistItem;

import java.util.ArrayList;

/**
 * Shows the shared presentation list. It holds the list as a reference, so reload() has to run when
 * PreloadManager swaps in a new list.
 */
public final class FileListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList items;

    public FileListAdapter(final Context context) {
        this.inflater = LayoutInflater.from(context);
        this.items = PreloadManager.getInstance().getPresentations();
    }

    public final void reload() {
        // Only the reference is swapped here; the caller still has to call notifyDataSetChanged
        // before the ListView redraws with the new list.
        this.items = PreloadManager.getInstance().getPresentations();
    }

    @Override
    public final int getCount() {
        // Size of whichever list was fetched last; getView indexes the same list, so the row count
        // and the rows stay in step.
        return this.items.size();
    }

    @Override
    public final Object getItem(final int position) {
        // Returns the position, not the item; callers get the item with getPresentations().get(position).
        return position;
    }

    @Override
    public final long getItemId(final int position) {
        // Ids equal row positions, so after reload() the same id can name a different
        // presentation.
        return position;
    }

    @Override
    public final View getView(final int position, final View convertView,
                              final ViewGroup parent) {
        View view = null;
        FileItemHolder holder = null;
        if (convertView == null) {
            // With a null root the row comes back unattached and its top-level layout attributes
            // are not applied; the ListView lays it out itself.
            view = this.inflater.inflate(R.layout.row_file, null);
            holder = new FileItemHolder(this);
            holder.title = (TextView) view.findViewById(R.id.file_text);
            holder.icon = (ImageView) view.findViewById(R.id.file_icon);
            holder.arrow = (ImageView) view.findViewById(R.id.file_arrow);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (FileItemHolder) convertView.getTag();
        }
        // Elements are cast to PlaylistItem, so a list holding anything else throws
        // ClassCastException here.
        final PlaylistItem item = (PlaylistItem) this.items.get(position);
        holder.title.setText(item.getTitle());
        return view;
    }
}
