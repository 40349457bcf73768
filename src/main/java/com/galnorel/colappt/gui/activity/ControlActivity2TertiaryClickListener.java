package com.galnorel.colappt.gui.activity;

import android.view.View;

/**
 * Listener for the View in Control Activity
 */
final class ControlActivity2TertiaryClickListener
	implements View.OnClickListener
{
	/** the activity */
	private ControlActivity2 activity;
	
	/**
	 * Constructor
	 * 
	 * @param activity
	 */
	ControlActivity2TertiaryClickListener(ControlActivity2 activity)
	{
		this.activity = activity;
	}
	
	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View view)
	{
		// Skipping forward is left to the activity.
		activity.skipForward();
	}
}
