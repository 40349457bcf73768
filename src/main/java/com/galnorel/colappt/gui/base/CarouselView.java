package com.galnorel.colappt.gui.base;

import android.content.Context;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * A horizontally swiping view that shows the adapter's pages through three
 * recycled slots.
 */
public final class CarouselView extends FrameLayout {

	private Context context;

	PageSlot[] slots;

	Adapter adapter;
	private int currentIndex;
	int activeSlot;

	/**
	 * These fields mirror the 120, 250 and 400 literals used in PagerGestureListener.
	 */
	private final int flingDistance;

	private final int maxVertical;

	private final int minVelocity;

	private PageAnimation animation;
	PagerGestureListener scrollListener;
	private GestureDetector tapDetector;
	private GestureDetector interceptDetector;
	int pendingDirection;
	private PageChangeListener listener;

	boolean touched;
	boolean moved;
	float startOffset;
	long dragStartTime;

	/**
	 * This value is added to the width in every slot offset; it is 0 until set.
	 */
	int dragOffset = 0;

	int duration = 250;
	private float ratio = 0.5f;
	private boolean looping = true;
	Interpolator interpolator;
	int threshold = 50;

	/**
	 * Set in onLayout; before the first layout every offset and threshold is 0.
	 */
	int width = 0;

	/**
	 * This function will instantiate all the base settings for the view.
	 * 
	 * @param context Context
	 */
	public CarouselView(Context context) {

		super(context);

		flingDistance = 120;
		maxVertical = 250;
		minVelocity = 400;

		touched = false;
		moved = false;
		startOffset = 0f;
		dragStartTime = 0;
		pendingDirection = 0;

		this.context = context;
		currentIndex = 0;
		activeSlot = 0;
		adapter = null;
		// Slot order is cyclic: the slot after the active one holds the next index, the slot
		// before it the previous one.
		slots = new PageSlot[3];

		slots[0] = new PageSlot(this, 0, this);
		slots[1] = new PageSlot(this, 1, this);
		slots[2] = new PageSlot(this, 2, this);

		animation = new PageAnimation(this);
		scrollListener = new PagerGestureListener(this);
		tapDetector = new GestureDetector(scrollListener);
		interceptDetector = new GestureDetector(new PagerScrollListener(this));
		interpolator = AnimationUtils.loadInterpolator(this.context, android.R.anim.decelerate_interpolator);
	}

	/**
	 * Returns the slot before the given one, wrapping around.
	 * 
	 * @param slot int
	 * @return int
	 */
	static int prevSlot(int slot) {
		return (slot == 0) ? 2 : (slot - 1);
	}

	/**
	 * Returns the slot after the given one, wrapping around.
	 * 
	 * @param slot int
	 * @return int
	 */
	static int nextSlot(int slot) {
		return (slot == 2) ? 0 : (slot + 1);
	}

	/**
	 * Find the real index of the previous view.
	 * 
	 * @param index int
	 * @return int
	 */
	private int previousIndex(int index) {
		// Without looping, -1 marks 'before the first page' so the slot shows its placeholder.
		index -= 1;
		if (index < 0) {
			index = -1;
			if (looping) {
				index = getLastIndex();
			}
		}

		return index;
	}

	/**
	 * Find the real index of the next view.
	 * 
	 * @param index int
	 * @return int
	 */
	private int nextIndex(int index) {
		// Without looping, last+1 marks 'after the last page', which PageSlot treats as out of
		// range.
		index += 1;
		if (index > getLastIndex()) {
			index = getLastIndex() + 1;
			if (looping) {
				index = 0;
			}
		}

		return index;
	}

	/**
	 * Used to reset the amount of drag done for the pager.
	 */
	public void resetDragOffset() {
		this.dragOffset = 0;
	}

	/**
	 * Used to get the count of items in the adapter.
	 * 
	 * @return int
	 */
	private int getCount() {
		// With no adapter the count is 0, and getLastIndex then also returns 0.
		return (this.adapter == null) ? 0 : this.adapter.getCount();
	}

	/**
	 * Use this to set the adapter that will handle the views and content.
	 * 
	 * @param adapter Adapter
	 */
	public void setAdapter(Adapter adapter) {

		this.adapter = adapter;
		this.currentIndex = 0;
		this.activeSlot = 0;

		// Slot 1 is next and slot 2 previous, matching nextSlot(0) and prevSlot(0).
		slots[0].showPage(currentIndex);
		slots[1].showPage(nextIndex(currentIndex));
		slots[2].showPage(previousIndex(currentIndex));

		slots[0].scrollToPage(0, activeSlot);
		slots[1].scrollToPage(0, activeSlot);
		slots[2].scrollToPage(0, activeSlot);
	}

	/**
	 * Use this to monitor pager page changes.
	 * 
	 * @param listener PageChangeListener
	 */
	public void setOnPageChangeListener(PageChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Use this to turn looping off.
	 */
	public void disableLooping() {
		if (looping) {
			looping = false;

			// At an edge the wrapped neighbour is replaced by the placeholder now that looping is
			// off.
			if (currentIndex == 0) {
				slots[prevSlot(activeSlot)].showPage(previousIndex(currentIndex));
			}

			if (currentIndex == getLastIndex()) {
				slots[nextSlot(activeSlot)].showPage(nextIndex(currentIndex));
			}
		}
	}

	/**
	 * Use this to get the last index position of the pager..
	 * 
	 * @return int
	 */
	public int getLastIndex() {
		return (getCount() == 0) ? 0 : (getCount() - 1);
	}

	/**
	 * Moves to the pending page, prepares the slot behind it and animates the
	 * slots into place.
	 */
	void settle() {

		int newSlot = activeSlot;
		int prepSlot = 0;
		int prepIndex = 0;
		touched = false;
		moved = false;

		// A positive direction moves back; the slot on the far side is refilled with the page
		// before the new current one.
		if (pendingDirection > 0 && (currentIndex > 0 || looping)) {
			newSlot = prevSlot(activeSlot);
			currentIndex = previousIndex(currentIndex);
			prepSlot = nextSlot(activeSlot);
			prepIndex = previousIndex(currentIndex);
		}

		// With 3 pages and current index 2 while looping, nextIndex gives 0 and the prepared slot
		// then holds index 1.
		if (pendingDirection < 0 && (currentIndex < getLastIndex() || looping)) {
			newSlot = nextSlot(activeSlot);
			currentIndex = nextIndex(currentIndex);
			prepSlot = prevSlot(activeSlot);
			prepIndex = nextIndex(currentIndex);
		}

		if (newSlot != activeSlot) {
			activeSlot = newSlot;
			slots[prepSlot].showPage(prepIndex);
		}

		slots[activeSlot].focusPage();
		animation.animateToPage(activeSlot);
		// The animation runs even when no page changed, so the slots animate back into place.
		this.startAnimation(animation);
		pendingDirection = 0;
	}

	/**
	 * Moves to the previous page and notifies the listener.
	 */
	void showPrevious() {
		// Positive means previous; the listener is called even when settle stays put at an edge
		// with looping off.
		pendingDirection = 1;
		settle();

		if (listener != null) {
			listener.onPreviousPage();
		}
	}

	/**
	 * Moves to the next page and notifies the listener.
	 */
	void showNext() {
		pendingDirection = -1;
		settle();

		if (listener != null) {
			listener.onNextPage();
		}
	}

	/**
	 * Intercept a touch event and handle it before passing it onto the child
	 * views. Once the view accepts the event, it will be received in
	 * onTouchEvent.
	 * 
	 * @param event MotionEvent
	 * @return boolean
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// True is returned only once PagerScrollListener has seen a drag past the threshold.
		boolean result = interceptDetector.onTouchEvent(event);
		return result;
	}

	/**
	 * The left and right D-pad keys move to the previous and next page.
	 * 
	 * @param keyCode int
	 * @param event KeyEvent
	 * @return boolean
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Left and right are always reported as handled.
		boolean handled = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			showPrevious();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			showNext();
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}

		return handled;
	}

	/**
	 * When this layout is changed, it must update it's scroll position to keep
	 * the slot views correctly aligned.
	 * 
	 * @param changed boolean
	 * @param l int
	 * @param t int
	 * @param r int
	 * @param b int
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		super.onLayout(changed, l, t, r, b);

		// The width is updated on every layout, but the slots are realigned only when the bounds
		// changed.
		this.width = r - l;

		if (changed) {
			slots[0].scrollToPage(0, activeSlot);
			slots[1].scrollToPage(0, activeSlot);
			slots[2].scrollToPage(0, activeSlot);
		}
	}

	/**
	 * Passes touch events to the gesture detector; on release after a touch
	 * or drag, settles on the page the drag reached.
	 * 
	 * @param event MotionEvent
	 * @return boolean
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean result = tapDetector.onTouchEvent(event);

		if (event.getAction() == MotionEvent.ACTION_UP &&
				(touched || moved)) {

			// With ratio 0.5 and width 480, the threshold is 240, so the drag must reach half a
			// page to change pages.
			float scale = this.width * this.ratio;
			int threshold = this.width - (int) scale;
			int position = slots[activeSlot].getScrollPosition();

			if (position <= (threshold * -1)) {
				pendingDirection = 1;
			}

			// Positive scroll means a drag to the left, so the next page follows.
			if (position >= threshold) {
				pendingDirection = -1;
			}

			settle();
		}

		// Returns true to keep receiving the rest of the gesture.
		return true;
	}
}
