package com.galnorel.colappt.gui.activity;

import android.content.DialogInterface;

/**
 * Listener for the View in Control Activity
 */
final class ControlDialogCancelListener
	implements DialogInterface.OnClickListener
{
	/** the activity */
	@SuppressWarnings("unused")
	private ControlActivity activity;
	
	/**
	 * Constructor
	 * 
	 * @param activity
	 */
	ControlDialogCancelListener(ControlActivity activity)
	{
		// The activity is kept but never used, which is why the warning is suppressed.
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
