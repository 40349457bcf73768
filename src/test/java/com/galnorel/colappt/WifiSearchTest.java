/*
 * Walks the Wi-Fi search with the broadcast and local addresses on the loopback and a PcStandIn
 * serving. The WiFi button opens the server list, which must show one row for MY-PC at 127.0.0.1.
 * When the PC is stopped, a refresh stays busy until it gives up, then shows the empty view with
 * hints that hold the local IP. With App.wifi(null), the refresh menu item must open a dialog with
 * the Wi-Fi title.
 */
package com.galnorel.colappt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnorel.colappt.gui.activity.SelectConnTypeActivity;
import com.galnorel.colappt.gui.activity.ServerListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pcstub.PcStandIn;

@RunWith(RobolectricTestRunner.class)
public class WifiSearchTest {
	@Test
	public void wifiButtonListsThePcThenRetriesEndInTheEmptyViewAndWifiOffAsksForSettings() throws Exception {
		// Broadcasts go to the same loopback address the row later shows for the PC, so discovery
		// can reach it.
		System.setProperty("colappt.broadcast", "127.0.0.1");
		App.wifi("127.0.0.1");
		PcStandIn pc = App.pc("", "周会", "开场\n");
		SelectConnTypeActivity start = App.start();
		start.findViewById(R.id.select_conn_type_ok_btn).performClick();
		ServerListActivity list = App.next(start, ServerListActivity.class);
		ListView rows = list.findViewById(android.R.id.list);
		App.waitFor(10, () -> rows.getAdapter().getCount() == 1);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("MY-PC", ((TextView) row.findViewById(R.id.lablel_title)).getText().toString());
		assertEquals("127.0.0.1", ((TextView) row.findViewById(R.id.lablel_songcount)).getText().toString());
		assertEquals(View.VISIBLE, rows.getVisibility());

		pc.stop();
		list.findViewById(R.id.server_empty_btnRefresh).performClick();
		// The refresh must set busy at once. Busy is false again by the time the empty view is up,
		// as checked below.
		assertTrue(App.busy());
		App.waitFor(20, () -> list.findViewById(R.id.server_empty).getVisibility() == View.VISIBLE);
		// The list and the empty view swap: the list goes GONE when the empty view shows.
		assertEquals(View.GONE, rows.getVisibility());
		assertEquals("1. 未找到服务端。本机IP地址：127.0.0.1", App.text(list, R.id.server_empty_hint));
		assertEquals("2. 手动输入PC端IP地址", App.text(list, R.id.server_empty_hint_option1));
		assertEquals("5. 关于", App.text(list, R.id.server_empty_hint_option4));
		assertFalse(App.busy());

		// After this, the refresh item must open the Wi-Fi dialog, and it must be showing.
		App.wifi(null);
		assertTrue(shadowOf(list).clickMenuItem(R.id.menu_refresh));
		AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("WiFi未连接", shadowOf(settings).getTitle().toString());
		assertTrue(settings.isShowing());
	}
}
