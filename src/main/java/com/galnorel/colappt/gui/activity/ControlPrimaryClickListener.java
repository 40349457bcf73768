package com.galnorel.colappt.gui.activity;

import android.view.View;

/**
 * Listener for the View in Control Activity
 */
final class ControlPrimaryClickListener
	implements View.OnClickListener
{
	/** the activity */
	private ControlActivity activity;
	
	/**
	 * Constructor
	 * 
	 * @param activity
	 */
	ControlPrimaryClickListener(ControlActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View view)
	{
		// The exit confirmation is left to the activity.
		activity.showExitDialog();
	}
}
