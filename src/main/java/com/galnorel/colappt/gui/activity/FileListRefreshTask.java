package com.galnorel.colappt.gui.activity;

import android.os.Message;

import java.util.TimerTask;

/**
 * Periodic task that posts a refresh message to the file list activity
 */
public final class FileListRefreshTask
	extends TimerTask
{
	/** the activity to be refreshed */
	private FileListActivity activity;
	
	/**
	 * Constructor
	 * 
	 * @param activity
	 */
	public FileListRefreshTask(FileListActivity activity)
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
		// The task posts code 103 to the handler and leaves all view work on the activity's
		// thread.
		Message message = new Message();
		message.what = 103;
		activity.getHandler().sendMessage(message);
		
		// This increment happens on the Timer's thread with no lock.
		activity.retryCount++;
	}
}
