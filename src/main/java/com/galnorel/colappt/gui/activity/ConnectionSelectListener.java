package com.galnorel.colappt.gui.activity;

import android.content.DialogInterface;

import com.galnorel.colappt.core.PreloadManager;

/**
 * Listener for the View in Control Activity
 */
final class ConnectionSelectListener
	implements DialogInterface.OnClickListener
{
	/** the activity */
	private ControlActivity activity;
	
	/**
	 * Constructor
	 * 
	 * @param activity
	 */
	ConnectionSelectListener(ControlActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface,
	 *      int)
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// The dialog index is 0-based, while the command number is 1-based, so the first item
		// sends 1.
		PreloadManager.getInstance().gotoSlide(which + 1);
	}
}
