package com.galnorel.colappt.gui.base;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * This is the private class used to manage the slot and the mechanics to
 * monitor the offset of the pager.
 */
final class PageSlot {

	private CarouselView pager;
	// parent layout
	private FrameLayout host;
	// place-holder
	private FrameLayout placeholder;
	private LinearLayout container;
	private View currentView;
	private int index;

	/**
	 * Builds the placeholder and adds the container to the host, so the host gains one child per
	 * slot.
	 */
	public PageSlot(CarouselView pager, int index, FrameLayout host) {

		this.pager = pager;

		this.placeholder = null;
		this.container = null;
		this.currentView = null;
		this.index = index;
		this.host = host;

		// Place holder for when data blank
		this.placeholder = new FrameLayout(pager.getContext());
		this.placeholder.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		this.container = new LinearLayout(pager.getContext());
		this.container.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		this.host.addView(container);
	}

	/**
	 * Get dragged offset.
	 * 
	 * @return int
	 */
	public int getScrollPosition() {
		return container.getScrollX();
	}

	/**
	 * Select which view to be shown for this slot. Only has to be for the
	 * actual views.
	 * 
	 * @param showIndex int
	 */
	public void showPage(int showIndex) {

		// The old view is removed first so the adapter may recycle it as convertView.
		if (currentView != null) {
			container.removeView(currentView);
		}

		// Get the next view from the adapter.
		if (this.pager.adapter != null) {
			// Out-of-range indexes, such as -1 or last+1 when looping is off, show the blank
			// placeholder.
			if (showIndex < 0 || showIndex > this.pager.getLastIndex()) {
				currentView = placeholder;
			} else {
				// the blank placeholder is no view of the adapter's to recycle
				currentView = this.pager.adapter.getView(showIndex,
						currentView == placeholder ? null : currentView, container);
			}
		}

		// Set the view inside the slot.
		if (currentView != null) {
			container.addView(currentView, new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}
	}

	/**
	 * Specify where the views offset needs to be if not shown for this slot.
	 * 
	 * @param offset int
	 * @param page int
	 */
	public void scrollToPage(int offset, int page) {
		// One page width plus dragOffset; with width 480 and dragOffset 0, the previous slot sits
		// at offset+480 and the next at offset-480.
		int offsetBy = this.pager.width + this.pager.dragOffset;

		// The slot at page keeps the given offset unchanged.
		if (index != CarouselView.prevSlot(page)) {
			if (index == CarouselView.nextSlot(page)) {
				offset += offsetBy * -1;
			}
		} else {
			offset += offsetBy;
		}

		container.scrollTo(offset, 0);
	}

	/**
	 * This will set focus on the current active view.
	 */
	public void focusPage() {
		container.requestFocus();
	}
}
