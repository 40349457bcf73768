package com.galnorel.colappt.gui.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.galnorel.colappt.R;
import com.galnorel.colappt.core.PreloadManager;

/**
 * Listener for the View in Control Activity
 */
final class ControlActivity2ConnectionListClickListener
	implements View.OnClickListener
{
	/** the activity */
	private ControlActivity2 activity;
	
	/**
	 * Constructor
	 * 
	 * @param activity
	 */
	ControlActivity2ConnectionListClickListener(ControlActivity2 activity)
	{
		this.activity = activity;
	}
	
	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View view)
	{
		// With no current presentation or an empty title list, a toast is shown instead of an empty picker.
		if (null == PreloadManager.getInstance().getCurrentPresentation() ||
			PreloadManager.getInstance().getCurrentPresentation().getTags().size() <= 0)
		{
			Toast.makeText(activity.getApplication(),
				activity.getString(R.string.message_no_slide), Toast.LENGTH_LONG)
				.show();
			return;
		}
		
		String[] items =
			new String[PreloadManager.getInstance().getCurrentPresentation()
				.getTags().size()];
		for (int i = 0; i < PreloadManager.getInstance().getCurrentPresentation()
			.getTags().size(); ++i)
		{
			// The names are numbered from 1, so the first reads "1. name", which matches the +1
			// used when a command is sent.
			items[i] = (i + 1) + ". " +
				PreloadManager.getInstance().getCurrentPresentation().getTags()
					.get(i);
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.title_choose_slide);
		builder.setItems(items, new ControlActivity2ConnectionSelectListener(
			activity));
		builder.create().show();
	}
}
