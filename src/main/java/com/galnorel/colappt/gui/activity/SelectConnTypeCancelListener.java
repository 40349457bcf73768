package com.galnorel.colappt.gui.activity;

import android.content.DialogInterface;

/**
 * Dialog button listener that does nothing
 */
final class SelectConnTypeCancelListener
	implements DialogInterface.OnClickListener
{
	/** the activity */
	@SuppressWarnings("unused")
	private SelectConnTypeActivity activity;
	
	/**
	 * Constructor
	 * 
	 * @param activity
	 */
	SelectConnTypeCancelListener(SelectConnTypeActivity activity)
	{
		// The activity is stored but unused.
		this.activity = activity;
	}
	
	/**
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface,
	 *      int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// do nothing
	}
}
