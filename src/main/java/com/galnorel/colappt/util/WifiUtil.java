/*
 * Reads Wi-Fi state and the device's IPv4 address from WifiManager; connected means enabled with
 * an address other than 0.0.0.0.
 */
package com.galnorel.colappt.util;

import android.content.Context;
import android.net.wifi.WifiManager;

public final class WifiUtil {
	private static final String ipToString(int ip) {
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "."
				+ (ip >> 24 & 0xFF);

	}

	public static final boolean isWifiEnabled(Context context) {
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// Only WIFI_STATE_ENABLED counts; the enabling and disabling states return false.
		if (wm.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
			return true;
		}
		return false;
	}

	public static final boolean isWifiConnected(Context context) {
		if (isWifiEnabled(context) == false) {
			return false;
		}

		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		String ip = ipToString(wm.getConnectionInfo().getIpAddress());
		if (ip.compareTo("0.0.0.0") == 0) {
			return false;
		}
		return true;
	}

	public static final String getIpAddress(Context context) {
		if (isWifiEnabled(context) == false) {
			return "";
		}

		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		String ip = ipToString(wm.getConnectionInfo().getIpAddress());
		if (ip.compareTo("0.0.0.0") == 0) {
			return "";
		}
		return ip;
	}
}
