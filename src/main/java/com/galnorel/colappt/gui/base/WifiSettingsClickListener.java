/*
 * Positive-button listener of showSettingsDialog that opens a system settings screen, chosen by
 * the platform API level parsed from Build.VERSION.SDK.
 */
package com.galnorel.colappt.gui.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

/**
 * Opens the Wi-Fi settings on newer devices and the wireless settings
 * otherwise.
 */
final class WifiSettingsClickListener implements DialogInterface.OnClickListener {
	private DialogHelper dialogHelper;

	WifiSettingsClickListener(DialogHelper dialogHelper) {
		this.dialogHelper = dialogHelper;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int sdkInt = Integer.parseInt(Build.VERSION.SDK);
		
		switch(sdkInt)
		{
		case Build.VERSION_CODES.ECLAIR_MR1:
			sdkInt = Build.VERSION_CODES.ECLAIR_MR1;
			break;
		case Build.VERSION_CODES.FROYO:
			sdkInt = Build.VERSION_CODES.FROYO;
			break;
		case Build.VERSION_CODES.GINGERBREAD:
			sdkInt = Build.VERSION_CODES.GINGERBREAD;
			break;
		case Build.VERSION_CODES.GINGERBREAD_MR1:
			sdkInt = Build.VERSION_CODES.GINGERBREAD_MR1;
			break;
		case Build.VERSION_CODES.HONEYCOMB:
			sdkInt = Build.VERSION_CODES.HONEYCOMB;
			break;
		case Build.VERSION_CODES.HONEYCOMB_MR1:
			sdkInt = Build.VERSION_CODES.HONEYCOMB_MR1;
			break;
		case Build.VERSION_CODES.HONEYCOMB_MR2:
			sdkInt = Build.VERSION_CODES.HONEYCOMB_MR2;
			break;
		case Build.VERSION_CODES.ICE_CREAM_SANDWICH:
			sdkInt = Build.VERSION_CODES.ICE_CREAM_SANDWICH;
			break;
		case Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1:
			sdkInt = Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
			break;

		}
		// Levels above HONEYCOMB_MR2 (13), such as ICE_CREAM_SANDWICH at 14, open the Wi-Fi
		// settings; 13 and below open the general wireless settings.
		if(sdkInt > Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			// The helper's package-visible activity field starts the settings screen, so it opens
			// on top of the activity that showed the dialog.
			dialogHelper.activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));		
		}
		else
		{
			dialogHelper.activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}
	}
}
