package com.galnorel.colappt.gui.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.galnorel.colappt.R;
import com.galnorel.colappt.core.PreloadManager;

/**
 * Listener for the View in Control Activity
 */
final class ConnectionListClickListener
	implements View.OnClickListener
{
	/** the activity */
	private ControlActivity activity;
	
	/**
	 * Constructor
	 * 
	 * @param activity
	 */
	ConnectionListClickListener(ControlActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View view)
	{
		// With no current presentation, or one with no slide titles, the listener shows a toast and opens no
		// dialog, so the picker is never empty.
		if (null == PreloadManager.getInstance().getCurrentPresentation() ||
			PreloadManager.getInstance().getCurrentPresentation().getTags().size() <= 0)
		{
			Toast.makeText(activity.getApplication(),
				activity.getString(R.string.message_no_slide), Toast.LENGTH_LONG)
				.show();
			return;
		}
		
		// The names are numbered from 1 for display, so two slides show as "1. a" and "2. b".
		String[] items =
			new String[PreloadManager.getInstance().getCurrentPresentation()
				.getTags().size()];
		for (int i = 0; i < PreloadManager.getInstance().getCurrentPresentation()
			.getTags().size(); ++i)
		{
			items[i] = (i + 1) + ". " +
				PreloadManager.getInstance().getCurrentPresentation().getTags()
					.get(i);
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.title_choose_slide);
		// The item index passed to the select listener matches this array, which the select
		// listener shifts by one.
		builder.setItems(items, new ConnectionSelectListener(activity));
		builder.create().show();
	}
}
