package com.a.a;

import android.content.Context;

/**
 * Stand-in for the outside analytics library, which is not served: it only counts the calls
 * the app makes. b() says whether a screen is in front (more resumes than pauses seen).
 */
public final class b {
	private static int sessions = 0;
	private static int resumed = 0;

	/** Starts a session. */
	public static void a() {
		sessions++;
	}

	/** Sends the collected reports: the stand-in has nowhere to send them. */
	public static void c() {
	}

	/** A screen paused. */
	public static void a(Context context) {
		resumed--;
	}

	/** A screen resumed. */
	public static void b(Context context) {
		resumed++;
	}

	public static boolean b() {
		return sessions > 0 && resumed > 0;
	}
}
