package com.galnorel.colappt.gui.activity;

import android.app.AlertDialog;
import android.view.View;

import com.galnorel.colappt.R;
import com.galnorel.colappt.core.PreloadManager;

/**
 * Disconnects the loader if connected, otherwise selects send mode 3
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
		// While the loader is connected, the first press only disconnects it, and mode 3 is chosen
		// once the dialog is confirmed.
		if (PreloadManager.getInstance().getLoader().isFirstRunBt())
		{
			PreloadManager.getInstance().getLoader().markFirstRunBtDone();
			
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
			// Mode 3 is set first, so onSendModeSelected reads it.
			PreloadManager.getInstance().setSendMode((short) 3);
			
			SelectConnTypeActivity.openServerList(activity);
		}
	}
	
}
