/*
 * Handles a press on the exit dialog's button. It sets the ringer mode from the activity's
 * ringerMode, cancels the activity's timer and task, stops playback through PreloadManager and
 * then goes back.
 */
package com.galnorel.colappt.gui.activity;

import android.content.DialogInterface;

import com.galnorel.colappt.core.PreloadManager;
import com.galnorel.colappt.util.AudioUtil;

/**
 * Listener for the View in Control Activity
 */
final class ControlExitDialogListener
	implements DialogInterface.OnClickListener
{
	/** the activity */
	private ControlActivity activity;
	
	/**
	 * Constructor
	 * 
	 * @param activity
	 */
	ControlExitDialogListener(ControlActivity activity)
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
		// Values 0, 1 and 2 select silent, vibrate and normal mode; any other value keeps the
		// current ringer mode.
		switch (activity.ringerMode)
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
		
		// Both are cancelled before leaving, so the timer schedules nothing after the activity is
		// gone.
		activity.timer.cancel();
		activity.task.cancel();
		PreloadManager.getInstance().stopPlayback();
		activity.onBackPressed();
	}
}
