package com.galnorel.colappt.gui.activity;

import android.content.DialogInterface;

/**
 * Listener for the View in Control Activity
 */
final class ControlActivity2CancelListener
	implements DialogInterface.OnClickListener
{
	/** the activity */
	@SuppressWarnings("unused")
	private ControlActivity2 activity;
	
	/**
	 * Constructor
	 * 
	 * @param activity
	 */
	ControlActivity2CancelListener(ControlActivity2 activity)
	{
		// The stored activity is never read.
		this.activity = activity;
	}
	
	/**
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface,
	 *      int)
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// do nothing
	}
}
