/*
 * Handles a press on the exit dialog's button. It first sets the ringer mode from the activity's
 * playMode, then cancels the activity's timer and elapsed task, stops playback through
 * PreloadManager and leaves the activity.
 */
package com.galnorel.colappt.gui.activity;

import android.content.DialogInterface;

import com.galnorel.colappt.core.PreloadManager;
import com.galnorel.colappt.util.AudioUtil;

/**
 * Listener for the View in Control Activity
 */
final class ControlActivity2ExitDialogListener
	implements DialogInterface.OnClickListener
{
	/** the activity */
	private ControlActivity2 activity;
	
	/**
	 * Constructor
	 * 
	 * @param activity
	 */
	ControlActivity2ExitDialogListener(ControlActivity2 activity)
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
		// Values 0, 1 and 2 select silent, vibrate and normal mode; any other value leaves the
		// ringer mode unchanged.
		switch (activity.playMode)
		{
		case 0:
			AudioUtil.setSilentMode(activity);
			break;
		
		case 1:
			AudioUtil.setVibrateMode(activity);
			break;
		
		case 2:
			AudioUtil.setNormalMode(activity);
			break;
		
		default:
			break;
		}
		
		// The timer and its task are cancelled before leaving, so no further scheduled runs follow
		// once the activity is gone.
		activity.timer.cancel();
		activity.elapsedTask.cancel();
		PreloadManager.getInstance().stopPlayback();
		activity.onBackPressed();
	}
}
