/*
 * Checks the first screen after the splash: its title, its tip and the two connection buttons,
 * plus the tips dialog shown on first run. Once that dialog is confirmed, a second start must add
 * no dialog, and the firstrun preference must read false.
 */
package com.galnorel.colappt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import com.galnorel.colappt.gui.activity.SelectConnTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void splashOpensConnectionTypeScreenWithTipsOnFirstRunOnly() {
		SelectConnTypeActivity screen = App.start();
		assertEquals("考拉PPT", ((TextView) screen.findViewById(R.id.text_message_main)).getText().toString());
		assertTrue(((TextView) screen.findViewById(R.id.select_conn_type_tip)).getText().toString().startsWith("提示"));
		assertEquals("WiFi连接", ((Button) screen.findViewById(R.id.select_conn_type_ok_btn)).getText().toString());
		assertEquals("蓝牙连接", ((Button) screen.findViewById(R.id.select_conn_type_back_btn)).getText().toString());
		// Straight after the first start, the latest dialog must be the showing tips dialog, and
		// its text must mention 1.2.
		AlertDialog tips = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(tips.isShowing());
		assertTrue(((TextView) tips.findViewById(R.id.media_gesture_tips)).getText().toString().contains("1.2"));

		App.press(tips, AlertDialog.BUTTON_POSITIVE);
		assertFalse(tips.isShowing());
		App.start();
		// The one shown dialog is the tips dialog from the first start, so the second start must
		// not open another.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("com.colateam.pad.colappt", 0)
				.getBoolean("firstrun", true));
	}
}
