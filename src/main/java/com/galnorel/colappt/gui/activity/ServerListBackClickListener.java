package com.galnorel.colappt.gui.activity;

import android.view.View;

/**
 * Handles click event of return button
 */
final class ServerListBackClickListener
	implements View.OnClickListener
{
	/** the activity */
	private ServerListActivity activity;
	
	/**
	 * Constructor
	 * 
	 * @param activity
	 */
	ServerListBackClickListener(ServerListActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v)
	{
		// The return button acts like the system back key.
		activity.onBackPressed();
	}
	
}
