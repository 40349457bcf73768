/*
 * Backs a list view with the server list held by PreloadManager and shows each entry as a
 * MediaInfo row. A row carries a title, an artist, a favourite icon and a downloaded mark. Rows
 * are inflated once and reused through a ServerItemHolder kept in the view's tag. refresh only
 * fetches the list again and does not call notifyDataSetChanged.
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
import com.galnorel.colappt.player.model.MediaInfo;

import java.util.ArrayList;

/**
 * Adapter for the list of PCs
 */
public final class ServerListAdapter
	extends BaseAdapter
{
	private LayoutInflater inflater;
	/**
	 * A raw list whose entries getView casts to MediaInfo; it is the object getServers returns,
	 * with no copy made here.
	 */
	private ArrayList items;
	
	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public ServerListAdapter(Context context)
	{
		super();
		this.inflater = LayoutInflater.from(context);
		this.items = PreloadManager.getInstance().getServers();
	}
	
	/**
	 * Refresh the list view items
	 */
	public final void refresh()
	{
		this.items = PreloadManager.getInstance().getServers();
	}
	
	/**
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public final int getCount()
	{
		return this.items.size();
	}
	
	/**
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public final Object getItem(int position)
	{
		// Returns the position itself rather than the entry.
		return position;
	}
	
	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public final long getItemId(int position)
	{
		return position;
	}
	
	/**
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		ServerItemHolder holder;
		
		// A null convertView means there is no row to reuse. The layout is inflated and its views
		// looked up once, then kept in the tag so reuse skips findViewById.
		if (convertView == null)
		{
			convertView = this.inflater.inflate(R.layout.server_item, null);
			holder = new ServerItemHolder(this);
			holder.titleLabel = (TextView)convertView.findViewById(R.id.lablel_title);
			holder.artistLabel = (TextView)convertView.findViewById(R.id.lablel_songcount);
			holder.favoriteImage = (ImageView)convertView.findViewById(R.id.image_favorite);
			holder.coverImage = (ImageView)convertView.findViewById(R.id.image_cover);
			holder.downloadedImage = (ImageView)convertView.findViewById(R.id.image_downloaded);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ServerItemHolder)convertView.getTag();
		}
		
		// Every field is set on each call, including the icon and the mark's visibility, so a
		// reused row keeps nothing from its previous entry.
		holder.titleLabel.setText(((MediaInfo)this.items.get(position)).getTitle());
		holder.artistLabel.setText(((MediaInfo)this.items.get(position)).getArtist());
		
		if (!((MediaInfo)this.items.get(position)).isFavorite())
			holder.favoriteImage.setImageResource(R.drawable.unlike);
		else
			holder.favoriteImage.setImageResource(R.drawable.like);
		
		if (((MediaInfo)this.items.get(position)).isDownloaded())
			holder.downloadedImage.setVisibility(View.VISIBLE);
		else
			holder.downloadedImage.setVisibility(View.GONE);
		
		return convertView;
	}
}
