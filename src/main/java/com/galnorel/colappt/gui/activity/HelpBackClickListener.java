/*
 * A click listener that passes a press on its view to the help activity's onBackPressed, so the
 * button behaves like the back key.
 */
package com.galnorel.colappt.gui.activity;

import android.view.View;

final class HelpBackClickListener
	implements View.OnClickListener
{
	/** the activity */
	private HelpActivity activity;
	
	/**
	 * Constructor
	 * 
	 * @param activity
	 */
	HelpBackClickListener(HelpActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v)
	{
		activity.onBackPressed();
	}
	
}
