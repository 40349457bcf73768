package com.galnorel.colappt.gui.activity;

import android.app.AlertDialog;
import android.view.View;

import com.galnorel.colappt.R;
import com.galnorel.colappt.core.PreloadManager;

/**
 * Shows the Bluetooth notice on its first use, otherwise selects send mode 3
 */
final class SelectConnTypeToggleListener
	implements View.OnClickListener
{
	/** the activity */
	private SelectConnTypeActivity activity;
	
	/**
	 * Constructor
	 * 
	 * @param activity
	 */
	SelectConnTypeToggleListener(SelectConnTypeActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v)
	{
		// On the first Bluetooth use the press only shows the notice, and mode 3 is chosen once
		// the dialog is confirmed.
		if (PreloadManager.getInstance().getSettings().isFirstRunBt())
		{
			PreloadManager.getInstance().getSettings().markFirstRunBtDone();
			
			AlertDialog.Builder builder =
				new AlertDialog.Builder(activity);
			builder.setTitle(R.string.title_disconnected);
			builder
				.setMessage(activity.getString(R.string.message_disconnected));
			builder.setPositiveButton(R.string.button_ok,
				new SelectConnTypeConfirmListener(activity));
			builder.show();
		}
		else
		{
			// Mode 3 is set first, so openServerList reads it.
			PreloadManager.getInstance().setSendMode((short) 3);
			
			SelectConnTypeActivity.openServerList(activity);
		}
	}
	
}
