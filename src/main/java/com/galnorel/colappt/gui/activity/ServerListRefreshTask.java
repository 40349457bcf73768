package com.galnorel.colappt.gui.activity;

import android.os.Message;

import java.util.TimerTask;

/**
 * Periodic task that posts a refresh message to the server list activity
 */
public final class ServerListRefreshTask
	extends TimerTask
{
	/** the activity to be refreshed */
	private ServerListActivity activity;
	
	/**
	 * Constructor
	 * 
	 * @param activity
	 */
	public ServerListRefreshTask(ServerListActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	/**
	 * Sends the refresh message to the activity's handler and counts the tick
	 */
	@Override
	public final void run()
	{
		// The task runs on the Timer's thread, so it only posts a message and leaves any view work
		// to the handler on the activity's thread.
		Message message = new Message();
		message.what = 102;
		activity.getHandler().sendMessage(message);
		
		// This counter is bumped off the main thread with no synchronization.
		activity.retryCount++;
	}
}
