/*
 * Drives the help and about screens from two places under Robolectric: the options menu of the
 * connection-type screen the splash opens, and the help and about options of the server list's
 * empty view. checkHelpAndAbout clicks a help view and checks the HelpActivity it opens, closes
 * it, then does the same for AboutActivity; the second test passes it the empty-view options. The
 * menu test also covers the connection item, a loading timeout and the feedback item. The
 * connection item opens a dialog with one title while the screen is resumed and a different title
 * after it is paused.
 */
package com.galnorel.colappt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galnorel.colappt.gui.activity.AboutActivity;
import com.galnorel.colappt.gui.activity.HelpActivity;
import com.galnorel.colappt.gui.activity.SelectConnTypeActivity;
import com.galnorel.colappt.gui.activity.ServerListActivity;
import com.galnorel.colappt.gui.activity.Splash;
import com.umeng.fb.e;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpAboutMenuTest {
	/**
	 * Both views must belong to from. Each click must open the matching screen, and each screen's
	 * own close button must leave it finishing. The about title has to start with the shown name
	 * and version text.
	 */
	static void checkHelpAndAbout(android.app.Activity from, View help, View about) {
		help.performClick();
		HelpActivity helpScreen = App.next(from, HelpActivity.class);
		assertEquals("帮助", App.text(helpScreen, R.id.text_message_main));
		assertTrue(App.text(helpScreen, R.id.info_text).contains("1.什么是考拉PPT?"));
		helpScreen.findViewById(R.id.top_back_button).performClick();
		assertTrue(helpScreen.isFinishing());

		about.performClick();
		AboutActivity aboutScreen = App.next(from, AboutActivity.class);
		assertTrue(App.text(aboutScreen, R.id.text_message_main).startsWith("考拉PPT 1.2.0"));
		assertTrue(App.text(aboutScreen, R.id.about_message).startsWith("1.官方网站"));
		aboutScreen.findViewById(R.id.main_button).performClick();
		assertTrue(aboutScreen.isFinishing());
	}

	@Test
	public void sharedMenuOpensHelpAboutConnectionLoadingAndFeedback() {
		// The splash finishes by itself; its next started intent is replayed into a new
		// SelectConnTypeActivity, so the menu runs on the screen the splash chose.
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		App.waitFor(5, splash::isFinishing);
		Intent intent = shadowOf(splash).getNextStartedActivity();
		ActivityController<SelectConnTypeActivity> controller =
				Robolectric.buildActivity(SelectConnTypeActivity.class, intent).setup();
		SelectConnTypeActivity screen = controller.get();

		shadowOf(screen).clickMenuItem(R.id.menu_connection);
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("连接状态", shadowOf(exit).getTitle().toString());
		App.press(exit, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(exit.isShowing());
		// After the pause the same menu item must open the other dialog. The resume that follows
		// puts the screen back in front for the later menu clicks.
		controller.pause();
		shadowOf(screen).clickMenuItem(R.id.menu_connection);
		AlertDialog connection = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("连接", shadowOf(connection).getTitle().toString());
		App.press(connection, AlertDialog.BUTTON_NEGATIVE);
		controller.resume();

		assertTrue(shadowOf(screen).clickMenuItem(R.id.menu_how_to));
		HelpActivity help = App.next(screen, HelpActivity.class);
		assertTrue(App.text(help, R.id.info_text).contains("什么是考拉PPT"));
		assertTrue(shadowOf(screen).clickMenuItem(R.id.menu_about));
		App.next(screen, AboutActivity.class);

		shadowOf(screen).clickMenuItem(R.id.menu_timeout);
		// The timeout item must set the busy state at once, clear it within four seconds and leave
		// the timeout toast.
		assertTrue(App.busy());
		App.waitFor(4, () -> !App.busy());
		assertEquals("加载超时", ShadowToast.getTextOfLatestToast());

		shadowOf(screen).clickMenuItem(R.id.menu_feedback_ify);
		// e.a(Context) appends its context to the static e.requests list. Only the last entry is
		// compared, since earlier entries may remain from other calls.
		assertEquals(screen, e.requests.get(e.requests.size() - 1));
	}

	@Test
	public void serverListEmptyViewOptionsOpenHelpAndAbout() throws Exception {
		// Broadcasts go to an address other than the Wi-Fi one, and no PC is set up, so the search
		// is expected to end in the empty view.
		System.setProperty("colappt.broadcast", "127.0.0.2");
		App.wifi("127.0.0.1");
		SelectConnTypeActivity start = App.start();
		start.findViewById(R.id.select_conn_type_ok_btn).performClick();
		ServerListActivity list = App.next(start, ServerListActivity.class);
		// The empty view only appears once the search gives up, hence the long wait. Options 3 and
		// 4 of that view are the help and about entries.
		App.waitFor(20, () -> list.findViewById(R.id.server_empty).getVisibility() == View.VISIBLE);
		checkHelpAndAbout(list, list.findViewById(R.id.server_empty_hint_option3),
				list.findViewById(R.id.server_empty_hint_option4));
	}
}
