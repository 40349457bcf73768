/*
 * Gesture callbacks of the intercept detector. onDown flags a touch and clears the pending
 * direction. onScroll returns true once a horizontal move passes pager.threshold, so
 * onInterceptTouchEvent takes the gesture from the child views and passes the down event to
 * PagerGestureListener.
 */
package com.galnorel.colappt.gui.base;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * This will help the view quickly determine when the horizontal scroll starts.
 */
final class PagerScrollListener extends GestureDetector.SimpleOnGestureListener {

	private CarouselView pager;

	PagerScrollListener(CarouselView ripple) {
		pager = ripple;
	}

	public boolean onDown(MotionEvent event) {
		pager.touched = true;
		pager.pendingDirection = 0;
		return false;
	}

	public boolean onScroll(MotionEvent start, MotionEvent stop,
			float distanceX, float distanceY) {

		int eventAction = stop.getAction();

		if (eventAction == MotionEvent.ACTION_MOVE) {
			float duration = pager.duration / 1000f;
			float secs = (System.currentTimeMillis() - pager.dragStartTime) / 1000f;
			// The move is capped by the same time-based speed limit before it is compared with
			// pager.threshold, which is 50 px by default.
			float threshold = pager.width / duration * secs;

			float delta = (start.getX() - stop.getX());
			if (delta < threshold * -1) {
				delta = threshold * -1;
			}
			if (delta > threshold) {
				delta = threshold;
			}

			if (Math.abs(delta) > pager.threshold) {
				pager.scrollListener.setLastDown(start);
				return true;
			}
		}

		return false;
	}

}
