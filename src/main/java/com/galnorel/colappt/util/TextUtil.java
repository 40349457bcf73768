/*
 * Formats a second count as clock text and splits strings.
 */
package com.galnorel.colappt.util;

public final class TextUtil {
	/**
	 * Hours appear only when nonzero, and each part is zero-padded to two digits: 3725 gives
	 * "01:02:05" and 59 gives "00:59".
	 */
	public static final String formatDuration(int elapsed) {
		int hh = elapsed / 3600;
		int mm = (elapsed % 3600) / 60;
		int ss = (elapsed % 3600) % 60;

		String text = "";

		if (hh != 0) {
			if (hh > 9) {
				text += hh + ":";
			} else {
				text += "0" + hh + ":";
			}
		}
		if (mm > 9) {
			text += mm;
		} else {
			text += "0" + mm;
		}
		text += ":";
		if (ss > 9) {
			text += ss;
		} else {
			text += "0" + ss;
		}

		return text;
	}

	public static final String[] splitText(String text, String separator) {
		// An empty string gives null, not an empty array; separator is a regular expression, as
		// String.split requires.
		if (text.equalsIgnoreCase("")) {
			return null;
		}

		return text.split(separator);
	}
}
