package com.galnorel.colappt.gui.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds the activity list, display metrics and shared context that the activities reach through
 * getInstance().
 */
public class ApplicationEx extends Application {

	private static ApplicationEx instance = null;

	private ArrayList activities = new ArrayList();
	private DisplayMetrics metrics = null;

	private boolean exiting = false;
	private Context context = null;

	/**
	 * Creates an instance with new when none is set yet, so the object returned is not the one the
	 * platform creates for the manifest application.
	 */
	public static ApplicationEx getInstance() {

		if (instance == null) {
			instance = new ApplicationEx();
		}
		return instance;

	}

	/**
	 * Activities are kept until they are destroyed or exitApp finishes them.
	 */
	public final void addActivity(Activity activity) {
		activities.add(activity);
	}

	public final void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public final void setContext(Context ctx) {
		context = ctx;
	}

	/**
	 * Stores the display metrics; only the first call has an effect.
	 * 
	 * @param dm DisplayMetrics
	 */
	public final void setMetrics(DisplayMetrics dm) {
		if (null == metrics) {
			metrics = dm;
		}
	}

	/**
	 * 
	 * @return Context
	 */
	public final Context getContext() {
		return context;
	}

	/**
	 * Finishes all registered activities and exits the process.
	 */
	public final void exitApp() {

		for (Iterator i = activities.iterator(); i.hasNext();) {
			Activity a = (Activity) i.next();
			a.finish();
		}

		System.exit(0);
	}

	/**
	 * 
	 * @return DisplayMetrics
	 */
	public final DisplayMetrics getMetrics() {
		return metrics;
	}

	/**
	 * Maps the screen size to a mode code; 102 when unknown.
	 * 
	 * @return int
	 */
	public final int getScreenMode() {

		// Sizes that match no case, and a null metrics, both yield 102.
		int mode = 102;

		if (null != metrics) {

			// HVGA
			if (metrics.widthPixels == 320
					&& metrics.heightPixels == 480) {
				mode = 101;
			}

			// WVGA
			else if (metrics.widthPixels == 480
					&& metrics.heightPixels == 800) {
				mode = 102;
			}

			else if (metrics.widthPixels == 480
					&& metrics.heightPixels == 854) {
				mode = 103;
			}

			// QHD
			else if (metrics.widthPixels == 540
					&& metrics.heightPixels == 960) {
				mode = 104;
			}

			else if (metrics.heightPixels == 720
					&& metrics.widthPixels == 1024) {
				mode = 105;
			}
			else if (metrics.heightPixels == 768
					&& metrics.widthPixels == 1024) {
				mode = 106;
			}
		}

		return mode;
	}

	/**
	 * 
	 * @return boolean
	 */
	public final boolean isExiting() {
		return exiting;
	}

	/**
	 * Once set, BaseActivity.onCreate skips the third-party initialisation for every later
	 * activity.
	 */
	public final void markExiting() {
		exiting = true;
	}
}
