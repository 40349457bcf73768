/*
 * Keeps the app's preferences in memory, reads them from one private SharedPreferences file in
 * load, and writes them back key by key in the set and mark methods. load stores the Context, and
 * every writing method uses that context, so load must run before any of them. Until load runs,
 * the fields keep their initial values.
 */
package com.galnorel.colappt.core;

import android.content.Context;

public final class AppSettings {
    	
	private Context context;
    
	private boolean clickGoto = false;
	
	private int preloadProgress = 50;
	
	private PenSize penSize = PenSize.PS_MID;
	
	private PenColor penColor = PenColor.PC_RED;
	
	private boolean firstRun = true;
	
	private boolean remarkType = true;
	
	private boolean firstRunBt = true;
	
	public AppSettings() {
		context = null;
	}
	
	/**
	 * Takes preloadProgress percent of total and clamps it to 1..total. At 50 percent, a total of
	 * 7 gives 350/100 = 3, and a total of 1 gives 0, which becomes 1. A total of 0 also returns 1.
	 */
	public final int scaleForPreload(int total) {
		int result = preloadProgress*total/100;
		if (result <= 0) {
			return 1;
		} else if (result < total) {
			return result;
		} else {
			return total;
		}
	}
	
	public final void load(Context cur) {
    	context = cur;
    	firstRun = context.getSharedPreferences("com.colateam.pad.colappt", Context.MODE_PRIVATE).getBoolean("firstrun", true);
    	remarkType = context.getSharedPreferences("com.colateam.pad.colappt", Context.MODE_PRIVATE).getBoolean("remarktype", true);
    	firstRunBt = context.getSharedPreferences("com.colateam.pad.colappt", Context.MODE_PRIVATE).getBoolean("firstrunbt", true);
    	clickGoto = context.getSharedPreferences("com.colateam.pad.colappt", Context.MODE_PRIVATE).getBoolean("clickgoto", false);
    	preloadProgress = context.getSharedPreferences("com.colateam.pad.colappt", Context.MODE_PRIVATE).getInt("preloadprogress", 50);
    	int size = context.getSharedPreferences("com.colateam.pad.colappt", Context.MODE_PRIVATE).getInt("pensize", 2);
    	int color = context.getSharedPreferences("com.colateam.pad.colappt", Context.MODE_PRIVATE).getInt("pencolor", 1);
    	// The stored ints are enum ordinals, so they must be 0 to 2. The read defaults 2 and 1
    	// pick PS_BIG and PC_YELLOW, not the fields' initial values.
    	penSize = PenSize.values()[size];
    	penColor = PenColor.values()[color];
    }
	
	public final void setRemarkType(boolean value) {
		remarkType = value;
		// commit writes synchronously, so the value is stored when this returns.
		context.getSharedPreferences("com.colateam.pad.colappt", Context.MODE_PRIVATE).edit().putBoolean("remarktype", remarkType).commit();
	}
	
	public final boolean isFirstRun() {
		return firstRun; 
	}
	
	public final void markFirstRunDone() {
		firstRun = false;
		context.getSharedPreferences("com.colateam.pad.colappt", Context.MODE_PRIVATE).edit().putBoolean("firstrun", false).commit();
	}

	public final boolean isRemarkType() {
		return remarkType;
	}
	
	public final boolean isFirstRunBt() {
		return firstRunBt;
	}
	
	public final void markFirstRunBtDone() {
		firstRunBt = false;
		context.getSharedPreferences("com.colateam.pad.colappt", Context.MODE_PRIVATE).edit().putBoolean("firstrunbt", false).commit();
	}
}
