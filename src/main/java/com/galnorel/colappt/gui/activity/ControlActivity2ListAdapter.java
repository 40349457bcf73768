/*
 * An array adapter whose getView ignores both the position and the recycled view. Each call
 * rebuilds the remark views through ControlActivity2.initRemarkViews and returns the activity's
 * one statusPanel.
 */
package com.galnorel.colappt.gui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

final class ControlActivity2ListAdapter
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
	ControlActivity2ListAdapter(ControlActivity2 activity, Context context,
		String[] items)
	{
		// The items array sets the row count through ArrayAdapter; the built-in layout goes unused
		// by the overridden getView.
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
