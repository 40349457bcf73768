package com.galnorel.colappt.gui.activity;

import android.content.DialogInterface;

import com.galnorel.colappt.core.PreloadManager;

/**
 * Handles confirm button press on disconnected dialog
 */
final class SelectConnTypeConfirmListener
	implements DialogInterface.OnClickListener
{
	/** the activity */
	private SelectConnTypeActivity activity;
	
	/**
	 * Constructor
	 * 
	 * @param activity
	 */
	SelectConnTypeConfirmListener(SelectConnTypeActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface,
	 *      int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Mode 3 is set only after the user confirms the disconnect notice.
		PreloadManager.getInstance().setSendMode((short) 3);
		
		SelectConnTypeActivity.openServerList(activity);
	}
}
