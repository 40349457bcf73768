/*
 * Checks the play-type screen that the first file-list row opens. It must show the presentation's
 * name and start ControlActivity2 from the manual mode. Its mode button flips the button image and
 * writes false to the remarktype preference. After the app starts again, the flipped mode is still
 * shown and the resume button opens ControlActivity.
 */
package com.galnorel.colappt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.galnorel.colappt.gui.activity.ControlActivity;
import com.galnorel.colappt.gui.activity.ControlActivity2;
import com.galnorel.colappt.gui.activity.FileListActivity;
import com.galnorel.colappt.gui.activity.PlayTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayTypeTest {
	/**
	 * Reads the drawable resource the mode button's background was inflated from, so the mode can
	 * be compared with R.drawable ids.
	 */
	static int mode(Activity playType) {
		return shadowOf(playType.findViewById(R.id.mode_button).getBackground()).getCreatedFromResId();
	}

	@Test
	public void showsTheNameStartsTheChosenControlAndKeepsTheModeFlipAcrossARestart() throws Exception {
		App.pc("", "周会", "开场\n", "议程\n");
		FileListActivity files = App.files();
		App.tap(files, 0);
		PlayTypeActivity playType = App.next(files, PlayTypeActivity.class);
		assertEquals("周会", ((TextView) playType.findViewById(R.id.name_text_view)).getText().toString());
		assertEquals(R.drawable.btn_mode_manual, mode(playType));
		playType.findViewById(R.id.start_button).performClick();
		App.next(playType, ControlActivity2.class);

		// The flip happens after ControlActivity2 was started, and the preference must already
		// read false straight after the click.
		playType.findViewById(R.id.mode_button).performClick();
		assertEquals(R.drawable.btn_mode_normal, mode(playType));
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("com.colateam.pad.colappt", 0)
				.getBoolean("remarktype", true));

		// The tap reuses the earlier files screen, and a new PlayTypeActivity is taken from it.
		// The normal mode it shows therefore comes from the stored preference.
		App.start();
		App.tap(files, 0);
		playType = App.next(files, PlayTypeActivity.class);
		assertEquals(R.drawable.btn_mode_normal, mode(playType));
		playType.findViewById(R.id.resume_button).performClick();
		App.next(playType, ControlActivity.class);
	}
}
