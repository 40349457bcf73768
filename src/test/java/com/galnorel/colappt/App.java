package com.galnorel.colappt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.galnorel.colappt.gui.activity.FileListActivity;
import com.galnorel.colappt.gui.activity.PlayTypeActivity;
import com.galnorel.colappt.gui.activity.SelectConnTypeActivity;
import com.galnorel.colappt.gui.activity.ServerListActivity;
import com.galnorel.colappt.gui.activity.Splash;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import pcstub.PcStandIn;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import java.net.InetAddress;
import java.util.function.BooleanSupplier;

/** Drives the app as the host does: its start, the screens it opens, and real time passing. */
public final class App {
	/** The folder of the last PC stand-in started. */
	public static File folder;

	/** The phone's Wi-Fi: on and at address, or off when address is null. */
	public static void wifi(String address) throws Exception {
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// A null address turns Wi-Fi off and leaves the info without an address.
		shadowOf(wm).setWifiState(address == null ? WifiManager.WIFI_STATE_DISABLED : WifiManager.WIFI_STATE_ENABLED);
		WifiInfo info = ShadowWifiInfo.newInstance();
		if (address != null) {
			shadowOf(info).setInetAddress(InetAddress.getByName(address));
		}
		shadowOf(wm).setConnectionInfo(info);
	}

	/** Clicks a dialog's button; the dialog runs its listener from the main looper. */
	public static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling runs the posted listener, so its effect can be seen on return.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until done holds, for at most seconds. */
	public static void waitFor(double seconds, BooleanSupplier done) {
		// The deadline is wall-clock time: 2.5 s gives 2500 ms. done is tested before the
		// deadline, so a condition that holds on the last pass still passes.
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			sleep(50);
		}
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Creates and shows the screen that from started last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails unless the last started intent names expected. With no started intent at all, this
		// throws instead.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** A PC stand-in on 127.0.0.1 serving a folder of presentations made here: name to slide texts. */
	public static PcStandIn pc(String code, String presentation, String... slides) throws IOException {
		// Each call makes a new temp folder and replaces folder, so close only reaches the latest
		// one.
		folder = Files.createTempDirectory("pc").toFile();
		File dir = new File(folder, presentation);
		dir.mkdirs();
		for (int i = 0; i < slides.length; i++) {
			// One UTF-8 file per slide, 1-based: three slides give 1.txt to 3.txt.
			Files.write(new File(dir, (i + 1) + ".txt").toPath(), slides[i].getBytes("UTF-8"));
		}
		// Address and name are fixed; tests check for MY-PC.
		PcStandIn pc = new PcStandIn(folder, "127.0.0.1", "MY-PC", code);
		pc.start();
		return pc;
	}

	/** The PC closes a presentation of the last stand-in's folder. */
	public static void close(String presentation) {
		File dir = new File(folder, presentation);
		// listFiles is null when the folder is gone, so closing twice throws. Files go first
		// because a non-empty directory cannot be deleted.
		for (File f : dir.listFiles()) {
			f.delete();
		}
		dir.delete();
	}

	/** Whether the screen's progress dialog shows. */
	public static boolean busy() {
		// Any shown progress dialog counts, whichever screen opened it.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog && dialog.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/** From the start: the Wi-Fi button, and the server list once it lists the PC. */
	public static ServerListActivity serverList() throws Exception {
		System.setProperty("colappt.broadcast", "127.0.0.1");
		wifi("127.0.0.1");
		SelectConnTypeActivity start = start();
		start.findViewById(R.id.select_conn_type_ok_btn).performClick();
		ServerListActivity list = next(start, ServerListActivity.class);
		ListView rows = list.findViewById(android.R.id.list);
		waitFor(10, () -> rows.getAdapter().getCount() == 1);
		return list;
	}

	/** From the start to the PC's presentations, listed. */
	public static FileListActivity files() throws Exception {
		ServerListActivity servers = serverList();
		tap(servers, 0);
		FileListActivity files = next(servers, FileListActivity.class);
		ListView rows = files.findViewById(android.R.id.list);
		waitFor(5, () -> rows.getAdapter().getCount() > 0);
		return files;
	}

	/** From the start to the play-type screen of the PC's first presentation. */
	public static PlayTypeActivity playType() throws Exception {
		FileListActivity files = files();
		tap(files, 0);
		return next(files, PlayTypeActivity.class);
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Presses and lets go of a key on the screen. */
	public static void key(Activity screen, int code) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps row position of the screen's list. */
	public static void tap(Activity screen, int position) {
		ListView rows = screen.findViewById(android.R.id.list);
		// Builds the rows so that getChildAt(position) has a view to pass.
		shadowOf(rows).populateItems();
		// position serves as both position and id.
		rows.performItemClick(rows.getChildAt(position), position, position);
	}

	/** The launcher, then the screen its timer opens. */
	public static SelectConnTypeActivity start() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Allows five seconds for the two-second splash timer.
		waitFor(5, splash::isFinishing);
		return next(splash, SelectConnTypeActivity.class);
	}
}
