package com.galnorel.colappt.core;

import java.io.File;

/**
 * Access basic files system information.
 */
public final class PageFiles {

	/**
	 * Get complete absolute file path of the page specified by the presentation
	 * hash and the page number: <hash> + "_" + <index>.png. For example,
	 * 698381974_1.png. Returns null if the file does not exist.
	 */
	public static String pagePath(int hash, int index) {
		// Returns null rather than a path when the file is missing, so callers can use null as
		// "not yet on disk".
		String path = "/sdcard/colappt/" + hash + "_" + index + ".png";
		if (!fileExists(path)) {
			return null;
		}
		return path;
	}
	
	/**
	 * Judge whether current file is exists in client folder.
	 */
	public static boolean fileExists(String path) {
		File page = new File(path);
		return page.exists() ? true : false;
	}
}
