/*
 * Drives the swipe-style show screen ControlActivity2 against a PC from App.pc with three slides.
 * It checks that page number, title and notes follow swipes, the update and top-menu buttons and
 * the volume keys. Helpers find the CarouselView by walking the decor view, count notes panels and
 * fake a fast swipe with MotionEvents. At the first slide a backward swipe still reaches the PC as
 * request 13 yet leaves slide 1 shown. The slide-list dialog jumps to slide 3, and confirming back
 * finishes the screen and sends request 9.
 */
package com.galnorel.colappt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnorel.colappt.gui.activity.ControlActivity2;
import com.galnorel.colappt.gui.activity.PlayTypeActivity;
import com.galnorel.colappt.gui.base.CarouselView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pcstub.PcStandIn;

@RunWith(RobolectricTestRunner.class)
public class CarouselControlTest {
	static void atSlide(ControlActivity2 c, String slide) {
		App.waitFor(5, () -> App.text(c, R.id.page_current).equals(slide));
	}

	static CarouselView pager(View view) {
		if (view instanceof CarouselView) {
			return (CarouselView) view;
		}
		// Depth-first: the first CarouselView found in child order wins, and the result is null
		// when there is none.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			CarouselView found = pager(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static int panels(View view) {
		int n = view.getId() == R.id.remark_content ? 1 : 0;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			n += panels(((ViewGroup) view).getChildAt(i));
		}
		return n;
	}

	/** A finger moving fast across the pager: leftward shows the next page. */
	static void swipe(ControlActivity2 c, boolean left) {
		CarouselView pager = pager(c.getWindow().getDecorView());
		long t = SystemClock.uptimeMillis();
		// Leftward, x runs from 280 to 40 in six 40-pixel steps 10 ms apart and lifts at 70 ms,
		// about 3.4 px per ms; rightward mirrors it from 40 to 280.
		float from = left ? 280 : 40;
		float step = left ? -40 : 40;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
		for (int i = 1; i <= 6; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + i * step, 100, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, from + 6 * step, 100, 0));
	}

	@Test
	public void pagesBySwipesButtonsAndKeysWithTheNotesOnThePage() throws Exception {
		// Each slide's first line becomes its title and the rest its notes, so slide 2 has no
		// notes.
		PcStandIn pc = App.pc("", "周会", "开场\n欢迎大家", "议程\n", "总结\n谢谢");
		PlayTypeActivity playType = App.playType();
		playType.findViewById(R.id.start_button).performClick();
		ControlActivity2 control = App.next(playType, ControlActivity2.class);

		atSlide(control, "1");
		assertEquals("/3", App.text(control, R.id.page_total));
		assertEquals("开场", App.text(control, R.id.page_title));
		assertEquals("欢迎大家", App.text(control, R.id.remark_content));
		// Elapsed time reading 00:01 to 00:09 within three seconds shows the counter has started.
		App.waitFor(3, () -> App.text(control, R.id.elapsed_time).matches("00:0[1-9]"));

		swipe(control, true);
		atSlide(control, "2");
		assertEquals(View.VISIBLE, control.findViewById(R.id.remark_empty).getVisibility());
		assertEquals(View.GONE, control.findViewById(R.id.remark_scroll).getVisibility());
		control.findViewById(R.id.update_button).performClick();
		atSlide(control, "3");
		assertEquals("谢谢", App.text(control, R.id.remark_content));
		swipe(control, false);
		atSlide(control, "2");
		App.key(control, KeyEvent.KEYCODE_VOLUME_DOWN);
		atSlide(control, "3");
		App.key(control, KeyEvent.KEYCODE_VOLUME_UP);
		atSlide(control, "2");
		control.findViewById(R.id.top_menu_button).performClick();
		atSlide(control, "1");

		// at the first page, with looping off, the page before it is blank
		assertEquals(2, panels(pager(control.getWindow().getDecorView())));
		// Counts the 13 requests seen so far so the wait below can tell when a new one arrives.
		long back = pc.requests.stream().filter(r -> r == 13).count();
		swipe(control, false);
		App.waitFor(5, () -> pc.requests.stream().filter(r -> r == 13).count() > back);
		atSlide(control, "1");

		control.findViewById(R.id.file_button).performClick();
		// Item index 2 is the third slide.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		atSlide(control, "3");

		control.findViewById(R.id.top_back_button).performClick();
		App.press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(control.isFinishing());
		App.waitFor(5, () -> pc.requests.contains(9));
	}
}
