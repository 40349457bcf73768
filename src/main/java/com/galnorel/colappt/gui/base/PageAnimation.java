/*
 * Animates the three CarouselView slots from their current scroll to the active slot's resting
 * position. settle calls animateToPage and then startAnimation. On each frame applyTransformation
 * scrolls the slots. When time runs out, getTransformation snaps all of them to the target; it
 * returns false while a touch or drag is flagged.
 */
package com.galnorel.colappt.gui.base;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * The handler for the animation.
 */
final class PageAnimation extends Animation {

	private CarouselView pager;

	private boolean running = false;
	private int page = 0;
	private int startScroll = 0;
	private int targetScroll = 0;
	private int scrollDelta = 0;

	public PageAnimation(CarouselView pager) {
		this.pager = pager;
	}

	public void animateToPage(int showPage) {

		// If an animation is still running in the same direction as the new step, every slot first
		// jumps to the old target, so the new step starts from a finished page.
		if (this.page != showPage) {
			if (running) {
				boolean transitionForward = showPage == CarouselView
						.prevSlot(this.page);
				transitionForward = transitionForward ? true : false;
				boolean runningForward = scrollDelta < 0 ? true : false;

				if (runningForward == transitionForward) {
					pager.slots[0].scrollToPage(targetScroll, page);
					pager.slots[1].scrollToPage(targetScroll, page);
					pager.slots[2].scrollToPage(targetScroll, page);
				}
			}

			page = showPage;
		}

		startScroll = pager.slots[page].getScrollPosition();
		targetScroll = pager.width + pager.dragOffset;

		// For slots 0 to 2, no slot equals its own prevSlot or nextSlot. For example, page 1 has
		// prev 0 and next 2, so this always sets targetScroll to 0.
		if (page != CarouselView.prevSlot(page)) {
			if (page == CarouselView.nextSlot(page)) {
				targetScroll *= -1;
			} else {
				targetScroll = 0;
			}
		}

		scrollDelta = targetScroll - startScroll;

		setDuration(pager.duration);
		setInterpolator(pager.interpolator);

		running = true;
	}

	protected void applyTransformation(float interpolatedTime,
			Transformation t) {

		float time = (interpolatedTime > 1.0f) ? 1.0f : interpolatedTime;
		// Example: startScroll -300, target 0, delta 300; at time 0.5 every moved slot is scrolled
		// to -150.
		int currentScroll = startScroll + (int) (scrollDelta * time);

		for (int i = 0; i < 3; i++) {
			// A positive delta leaves the next slot untouched and a negative one the previous
			// slot; a zero delta moves no slot.
			if (scrollDelta > 0) {
				if (i == CarouselView.nextSlot(page)) {
					continue;
				}
			} else if (scrollDelta < 0) {
				if (i == CarouselView.prevSlot(page)) {
					continue;
				}
			} else {
				continue;
			}

			pager.slots[i].scrollToPage(currentScroll, page);
		}
	}

	public boolean getTransformation(long currentTime, Transformation outTransformation) {

		boolean isAnimationRunning = false;

		if (super.getTransformation(currentTime, outTransformation)) {
			if (!pager.touched && !pager.moved) {
				isAnimationRunning = true;
			}
		} else {
			// Once time is up, all three slots are placed exactly on the target, so rounding in
			// the last frame leaves no gap.
			pager.slots[0].scrollToPage(targetScroll, page);
			pager.slots[1].scrollToPage(targetScroll, page);
			pager.slots[2].scrollToPage(targetScroll, page);
			running = false;
		}

		return isAnimationRunning;
	}
}
