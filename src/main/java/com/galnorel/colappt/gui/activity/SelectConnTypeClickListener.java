/*
 * A click listener that sets send mode 2 in the shared PreloadManager, then opens the server list
 * from the connection-type screen.
 */
package com.galnorel.colappt.gui.activity;

import android.view.View;

import com.galnorel.colappt.core.PreloadManager;

/**
 * Selects send mode 2 and continues
 */
final class SelectConnTypeClickListener
	implements View.OnClickListener
{
	/** the activity */
	private SelectConnTypeActivity activity;
	
	/**
	 * Constructor
	 * 
	 * @param activity
	 */
	SelectConnTypeClickListener(SelectConnTypeActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v)
	{
		// The mode is stored before the server list opens, so it is already set when that screen
		// starts.
		PreloadManager.getInstance().setSendMode((short) 2);
		
		SelectConnTypeActivity.openServerList(activity);
	}
}
