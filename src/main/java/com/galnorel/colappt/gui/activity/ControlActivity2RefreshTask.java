package com.galnorel.colappt.gui.activity;

import android.os.Message;

import java.util.TimerTask;

/**
 * Periodic task that counts elapsed seconds and posts a refresh message
 */
public final class ControlActivity2RefreshTask
	extends TimerTask
{
	/** the activity to be refreshed */
	private ControlActivity2 activity;
	
	/**
	 * Constructor
	 * 
	 * @param activity
	 */
	public ControlActivity2RefreshTask(ControlActivity2 activity)
	{
		super();
		this.activity = activity;
	}
	
	/**
	 * Counts the tick and sends the refresh message to the activity's handler
	 */
	@Override
	public final void run()
	{
		// The count is raised before the message is posted, so the handler sees the new value;
		// this happens on the Timer's thread.
		activity.elapsedSeconds++;
		
		Message message = new Message();
		message.what = 104;
		activity.getHandler().sendMessage(message);
	}
}
