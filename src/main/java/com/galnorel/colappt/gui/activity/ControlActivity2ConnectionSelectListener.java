package com.galnorel.colappt.gui.activity;

import android.content.DialogInterface;

import com.galnorel.colappt.core.PreloadManager;

/**
 * Listener for the View in Control Activity
 */
final class ControlActivity2ConnectionSelectListener
	implements DialogInterface.OnClickListener
{
	/** the activity */
	private ControlActivity2 activity;
	
	/**
	 * Constructor
	 * 
	 * @param activity
	 */
	ControlActivity2ConnectionSelectListener(ControlActivity2 activity)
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
		// The 0-based item index becomes a 1-based command, so the first slide sends 1.
		PreloadManager.getInstance().gotoSlide(which + 1);
	}
}
