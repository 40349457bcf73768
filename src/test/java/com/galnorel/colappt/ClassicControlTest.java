/*
 * Drives the classic show screen ControlActivity, reached by pressing mode_button before start,
 * against a PC with three slides. It checks paging by the skip buttons and volume keys, the slide
 * list dialog, the notes screen and the toast for a slide without notes. It also checks that the
 * ringer goes silent during the show and returns to vibrate on exit, when the PC gets request 9.
 * Last, with the presentation's folder deleted, starting again opens the screen and its counter
 * still advances.
 */
package com.galnorel.colappt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.galnorel.colappt.gui.activity.ControlActivity;
import com.galnorel.colappt.gui.activity.PlayTypeActivity;
import com.galnorel.colappt.gui.activity.RemarkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pcstub.PcStandIn;

@RunWith(RobolectricTestRunner.class)
public class ClassicControlTest {
	static void atSlide(ControlActivity c, String slide) {
		App.waitFor(5, () -> App.text(c, R.id.music_current_position).equals(slide));
	}

	@Test
	public void pagesTheShowByButtonsKeysAndTheSlideListShowsNotesAndRestoresTheRingerOnExit() throws Exception {
		PcStandIn pc = App.pc("", "周会", "开场\n欢迎大家", "议程\n", "总结\n谢谢");
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// Vibrate is set first so the check after exit shows the mode in force before the show
		// comes back.
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		PlayTypeActivity playType = App.playType();
		playType.findViewById(R.id.mode_button).performClick();
		playType.findViewById(R.id.start_button).performClick();
		ControlActivity control = App.next(playType, ControlActivity.class);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

		atSlide(control, "1");
		assertEquals("/3", App.text(control, R.id.music_current_length));
		assertEquals("开场", App.text(control, R.id.music_current_name));
		App.waitFor(3, () -> App.text(control, R.id.music_elapsed).matches("00:0[1-9]"));

		// Per the assertions here, skip_prev moves forward one slide and skip_next moves back.
		control.findViewById(R.id.main_button_skip_prev).performClick();
		atSlide(control, "2");
		App.key(control, KeyEvent.KEYCODE_VOLUME_DOWN);
		atSlide(control, "3");
		App.key(control, KeyEvent.KEYCODE_VOLUME_UP);
		atSlide(control, "2");
		control.findViewById(R.id.main_button_skip_next).performClick();
		atSlide(control, "1");

		control.findViewById(R.id.main_button_cancel).performClick();
		AlertDialog slides = (AlertDialog) ShadowDialog.getLatestDialog();
		// List entries read as the 1-based slide number, a dot, a space and the slide's title.
		assertEquals("3. 总结", slides.getListView().getAdapter().getItem(2));
		shadowOf(slides).clickOnItem(2);
		atSlide(control, "3");

		shadowOf(control).clickMenuItem(R.id.dialog_main_favorite);
		RemarkActivity notes = App.next(control, RemarkActivity.class);
		assertEquals("谢谢", ((TextView) notes.findViewById(R.id.remark_text)).getText().toString());
		notes.findViewById(R.id.top_back_button).performClick();
		assertTrue(notes.isFinishing());

		control.findViewById(R.id.main_button_skip_next).performClick();
		atSlide(control, "2");
		shadowOf(control).clickMenuItem(R.id.dialog_main_favorite);
		// Slide 2 has no notes, so a toast is expected instead of notes text.
		App.next(control, RemarkActivity.class);
		assertEquals("当前页没有备注", ShadowToast.getTextOfLatestToast());

		App.key(control, KeyEvent.KEYCODE_BACK);
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("退出放映", shadowOf(exit).getTitle().toString());
		App.press(exit, AlertDialog.BUTTON_POSITIVE);
		assertTrue(control.isFinishing());
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		App.waitFor(5, () -> pc.requests.contains(9));

		// the PC closed the presentation: the show does not start, and the counter still runs
		App.close("周会");
		playType.findViewById(R.id.start_button).performClick();
		ControlActivity closed = App.next(playType, ControlActivity.class);
		App.waitFor(3, () -> App.text(closed, R.id.music_elapsed).matches("00:0[1-9]"));
	}
}
