/*
 * Covers a PC that needs an access code. Tapping it in the server list opens the file list, which
 * asks for the code, asks again under another title after a wrong one, and lists the PC's
 * presentation once the right code is given. The presentation is then closed on the PC's side, and
 * a refresh must empty the list and show a toast. Last, the back key and the top back button must
 * each make the PC record a 519 request.
 */
package com.galnorel.colappt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnorel.colappt.gui.activity.FileListActivity;
import com.galnorel.colappt.gui.activity.ServerListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pcstub.PcStandIn;

@RunWith(RobolectricTestRunner.class)
public class PresentationListTest {
	/**
	 * Types code into the latest dialog's view, which must be an EditText, and presses the
	 * positive button. That dialog must be showing and carry title.
	 */
	static void answer(String title, String code) {
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertEquals(title, shadowOf(ask).getTitle().toString());
		((EditText) shadowOf(ask).getView()).setText(code);
		App.press(ask, AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void protectedPcAsksForItsCodeUntilRightThenListsRefreshesWarnsWhenEmptyAndBackStopsTheShow()
			throws Exception {
		PcStandIn pc = App.pc("1234", "周会", "开场\n");
		ServerListActivity servers = App.serverList();
		App.tap(servers, 0);
		FileListActivity files = App.next(servers, FileListActivity.class);
		ListView rows = files.findViewById(android.R.id.list);

		answer("请输入访问密码", "0000");
		// Searches every shown dialog, not only the latest, while waiting for the retry title that
		// follows the wrong code.
		App.waitFor(5, () -> ShadowDialog.getShownDialogs().stream()
				.anyMatch(d -> d.isShowing() && "密码错误，请重新输入".equals(shadowOf(d).getTitle())));
		answer("密码错误，请重新输入", "1234");
		// getView builds a new row from the adapter so its label can be read.
		App.waitFor(5, () -> rows.getAdapter().getCount() == 1);
		assertEquals("周会", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.file_text))
				.getText().toString());

		App.close("周会");
		files.findViewById(R.id.top_refresh_button).performClick();
		App.waitFor(5, () -> rows.getAdapter().getCount() == 0);
		assertEquals("电脑上没有打开的PPT文件", ShadowToast.getTextOfLatestToast());

		App.key(files, KeyEvent.KEYCODE_BACK);
		App.waitFor(5, () -> pc.requests.contains(519));
		assertTrue(files.isFinishing());
		// the top back button stops the show too
		pc.requests.clear();
		files.findViewById(R.id.top_back_button).performClick();
		App.waitFor(5, () -> pc.requests.contains(519));
	}
}
