/*
 * A spinner adapter that hands back the activity's single statusPanel for every position. Before
 * returning it, each getView call reinitialises the remark views with
 * ControlActivity2.initRemarkViews.
 */
package com.galnorel.colappt.gui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

final class ControlActivity2SpinnerAdapter
	extends ArrayAdapter
{
	/** the activity context */
	private ControlActivity2 activity;
	
	/**
	 * Constructor
	 * 
	 * @param activity
	 * @param context
	 * @param items
	 */
	ControlActivity2SpinnerAdapter(ControlActivity2 activity, Context context,
		String[] items)
	{
		// The number of entries comes from items via ArrayAdapter; getView never uses the
		// simple_list_item_1 layout.
		super(context, android.R.layout.simple_list_item_1, items);
		
		this.activity = activity;
	}
	
	/**
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		ControlActivity2.initRemarkViews(activity);
		
		return activity.statusPanel;
	}
	
}
