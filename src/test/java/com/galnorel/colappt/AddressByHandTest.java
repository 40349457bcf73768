package com.galnorel.colappt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnorel.colappt.gui.activity.SelectConnTypeActivity;
import com.galnorel.colappt.gui.activity.ServerListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddressByHandTest {
	/**
	 * Opens the manual-address dialog from the empty-list hint, fills its EditText view and
	 * presses the positive button, which also idles the main looper.
	 */
	static void type(ServerListActivity list, String address) {
		list.findViewById(R.id.server_empty_hint_option1).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText(address);
		App.press(dialog, AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void typedAddressListsThePcAndAnAddressWithNoAnswerTimesOut() throws Exception {
		// the discovery broadcast goes where nothing answers
		System.setProperty("colappt.broadcast", "127.0.0.2");
		App.wifi("127.0.0.1");
		App.pc("", "周会", "开场\n");
		SelectConnTypeActivity start = App.start();
		start.findViewById(R.id.select_conn_type_ok_btn).performClick();
		ServerListActivity list = App.next(start, ServerListActivity.class);
		View empty = list.findViewById(R.id.server_empty);
		App.waitFor(20, () -> empty.getVisibility() == View.VISIBLE);

		type(list, "127.0.0.3");
		assertTrue(App.busy());
		long typed = System.currentTimeMillis();
		App.waitFor(10, () -> !App.busy());
		// 5900 rather than 6000 leaves slack for clock granularity; the busy dialog must stay
		// about six seconds before an unanswered address ends.
		assertTrue(System.currentTimeMillis() - typed >= 5900);
		assertEquals(View.VISIBLE, empty.getVisibility());

		type(list, "127.0.0.1");
		ListView rows = list.findViewById(android.R.id.list);
		App.waitFor(5, () -> rows.getAdapter().getCount() == 1);
		App.waitFor(5, () -> !App.busy());
		assertFalse(empty.getVisibility() == View.VISIBLE);
		assertEquals("MY-PC", ((TextView) rows.getAdapter().getView(0, null, rows)
				.findViewById(R.id.lablel_title)).getText().toString());
	}
}
