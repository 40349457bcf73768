package com.umeng.fb;

import android.content.Context;

import java.util.ArrayList;

/**
 * Stand-in for the outside feedback library, which is not served: it records the feedback
 * requests that the app opens instead of sending them anywhere.
 */
public final class e {
	public static final ArrayList<Context> requests = new ArrayList<Context>();
	private static d_2 notice = null;

	/** Sets how replies are announced. */
	public static void a(Context context, d_2 kind) {
		notice = kind;
	}

	/** Looks for replies to earlier feedback: the stand-in has none. */
	public static void b() {
	}

	/** Opens the feedback form. */
	public static void a(Context context) {
		requests.add(context);
	}
}
