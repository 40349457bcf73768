/*
 * Gesture callbacks of CarouselView's touch detector. onScroll drags all three slots with the
 * finger, limited in speed and range. onFling turns a fast horizontal swipe into showPrevious or
 * showNext, and long press settles in place. lastDown is the down event that PagerScrollListener
 * hands over once a drag passes the threshold; until then flings and drags are ignored.
 */
package com.galnorel.colappt.gui.base;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Use the gesture listener for more complex needs of the view.
 */
final class PagerGestureListener extends GestureDetector.SimpleOnGestureListener {

	private CarouselView pager;
	private MotionEvent lastDown;

	PagerGestureListener(CarouselView pager) {
		this.pager = pager;
	}

	public void setLastDown(MotionEvent event) {
		lastDown = event;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		if (lastDown != null) {
			// A fling that drifts more than 250 px vertically from the recorded down point is
			// ignored.
			if (Math.abs(lastDown.getY() - e2.getY()) > 250.0f) {
				return false;
			}

			// A swipe to the right of over 120 px, faster than 400 px/s, goes back a page; the
			// mirrored case below goes forward.
			if (e2.getX() - lastDown.getX() > 120.0f
					&& Math.abs(velocityX) > 400.0f) {
				pager.showPrevious();
			}

			if (lastDown.getX() - e2.getX() > 120.0f
					&& Math.abs(velocityX) > 400.0f) {
				pager.showNext();
			}
		}

		return false;
	}

	public void onLongPress(MotionEvent event) {
		pager.pendingDirection = 0;
		pager.settle();
	}

	public boolean onScroll(MotionEvent start, MotionEvent stop, float distanceX, float distanceY) {

		int eventAction = stop.getAction();

		if (eventAction == MotionEvent.ACTION_MOVE && lastDown != null) {
			// On the first move of a drag, the start time and the active slot's scroll are
			// recorded as the base for the limits below.
			if (!pager.moved) {
				pager.touched = true;
				pager.moved = true;
				pager.pendingDirection = 0;
				pager.dragStartTime = System.currentTimeMillis();
				pager.startOffset = pager.slots[pager.activeSlot].getScrollPosition();
			}

			float duration = pager.duration / 1000f;
			float secs = (System.currentTimeMillis() - pager.dragStartTime) / 1000f;
			// The drag may not outrun the page animation. Example: width 480 and duration 250 ms
			// give 480 / 0.25 × 0.1 = 192 px allowed after 0.1 s.
			float threshold = pager.width / duration * secs;

			float delta = (lastDown.getX() - stop.getX());
			if (delta < threshold * -1) {
				delta = threshold * -1;
			}
			if (delta > threshold) {
				delta = threshold;
			}
			int scroll = Math.round(delta + pager.startOffset);

			// The scroll is clamped to one page width either way, so no slot moves past its
			// neighbour.
			if (scroll >= pager.width)
				scroll = pager.width;
			if (scroll <= (pager.width * -1))
				scroll = pager.width * -1;

			pager.slots[0].scrollToPage(scroll, pager.activeSlot);
			pager.slots[1].scrollToPage(scroll, pager.activeSlot);
			pager.slots[2].scrollToPage(scroll, pager.activeSlot);
		}

		return false;
	}

	public boolean onSingleTapUp(MotionEvent event) {
		pager.pendingDirection = 0;
		return false;
	}

	public void onShowPress(MotionEvent event) {
	}
}
