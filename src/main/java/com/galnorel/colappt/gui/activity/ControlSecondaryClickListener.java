package com.galnorel.colappt.gui.activity;

import android.view.View;

/**
 * Listener for the View in Control Activity
 */
final class ControlSecondaryClickListener
	implements View.OnClickListener
{
	/** the activity */
	private ControlActivity activity;
	
	/**
	 * Constructor
	 * 
	 * @param activity
	 */
	ControlSecondaryClickListener(ControlActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View view)
	{
		// Skipping is left to the activity.
		activity.skipToNext();
	}
}
