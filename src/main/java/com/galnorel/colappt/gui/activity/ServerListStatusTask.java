package com.galnorel.colappt.gui.activity;

import android.os.Message;

import java.util.TimerTask;

/**
 * Periodic task that posts a status message to the server list activity
 */
public final class ServerListStatusTask
	extends TimerTask
{
	/** the activity to be refreshed */
	private ServerListActivity activity;
	
	/**
	 * Constructor
	 * 
	 * @param activity
	 */
	public ServerListStatusTask(ServerListActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	/**
	 * Sends the status message to the activity's handler
	 */
	@Override
	public final void run()
	{
		// The task only posts code 111 and never touches views itself, because it runs on the
		// Timer's thread.
		Message message = new Message();
		message.what = 111;
		activity.getHandler().sendMessage(message);
	}
}
