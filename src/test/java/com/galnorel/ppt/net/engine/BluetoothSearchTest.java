/*
 * Exercises Bluetooth search with Robolectric shadows. The Socket shadow records each
 * BluetoothSocket as it is made and can make the next one fail, which lets a PcStandIn be wired to
 * a socket's streams. scan() plays the platform's side of a search: it runs the
 * Bluetooth.Discovery service and broadcasts the found devices and the end of discovery. The first
 * test goes from the Bluetooth button through a failed connect, a rescan that reaches the PC, a
 * refresh, a reply split over two reads, an idle drop and a second press of the button. The second
 * test checks that discovery waits for the radio and that only SAMPLE-DESKTOP gets a pin when
 * pairing is requested.
 */
package com.galnorel.ppt.net.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnorel.colappt.App;
import com.galnorel.colappt.R;
import com.galnorel.colappt.gui.activity.SelectConnTypeActivity;
import com.galnorel.colappt.gui.activity.ServerListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;

import pcstub.PcStandIn;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BluetoothSearchTest.Socket.class)
public class BluetoothSearchTest {
	/** The host's Bluetooth sockets, kept so that the PC stand-in can be joined to them. */
	@Implements(BluetoothSocket.class)
	public static class Socket extends ShadowBluetoothSocket {
		/**
		 * Sockets in the order they were made. The first test counts them and takes index 1 as the
		 * socket made after the failed one.
		 */
		static final List<Socket> made = new ArrayList<Socket>();
		/**
		 * Makes only the next socket start closed; the constructor resets it.
		 */
		static boolean failNext = false;

		/**
		 * Every socket is recorded, including the one that fails, so the first scan already counts
		 * one.
		 */
		public Socket() throws IOException {
			if (failNext) {
				// a closed socket's connect fails
				close();
				failNext = false;
			}
			made.add(this);
		}
	}

	/**
	 * Made on the first scan and reused afterwards, so each later scan sends another start command
	 * to the same service.
	 */
	ServiceController<Bluetooth.Discovery> discovery = null;

	/** The host's part of a scan: the service started, the devices found, the scan done. */
	void scan(ServerListActivity list, String... names) {
		// Each scan expects the app to have started the Discovery service. getNextStartedService
		// takes that intent off the queue.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(Bluetooth.Discovery.class.getName(), started.getComponent().getClassName());
		if (discovery == null) {
			discovery = Robolectric.buildService(Bluetooth.Discovery.class, started).create();
		}
		discovery.startCommand(0, 1);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		for (int i = 0; i < names.length; i++) {
			// Addresses end in the index of the name, so names[1] gets 00:11:22:33:44:51, the
			// address given to the PcStandIn in the first test.
			BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:5" + i);
			shadowOf(device).setName(names[i]);
			RuntimeEnvironment.getApplication().sendBroadcast(
					new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		}
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		App.waitFor(1, () -> true);
	}

	@Test
	public void bluetoothButtonNoticesOnceThenScansConnectsQueriesAndListsThePc() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.BLUETOOTH_SCAN);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// The PcStandIn uses the folder App.pc prepared, with address 00:11:22:33:44:51 and name
		// MY-PC.
		PcStandIn pc = new PcStandIn(App.pc("", "周会", "开场\n").folder(), "00:11:22:33:44:51", "MY-PC", "");
		SelectConnTypeActivity start = App.start();
		start.findViewById(R.id.select_conn_type_back_btn).performClick();
		// The Bluetooth button first shows a notice dialog, which must be confirmed before the
		// server list opens. The last check shows it appears only once.
		App.press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
		ServerListActivity list = App.next(start, ServerListActivity.class);
		ListView rows = list.findViewById(android.R.id.list);

		// the only device with the expected name is out of range
		Socket.failNext = true;
		// Of the two found devices only one socket is made, and it fails. The search therefore
		// ends in the empty view and is no longer busy.
		scan(list, "OTHER-PC", "SAMPLE-DESKTOP");
		App.waitFor(5, () -> list.findViewById(R.id.server_empty).getVisibility() == View.VISIBLE);
		assertEquals(1, Socket.made.size());
		assertFalse(App.busy());
		assertEquals("2. 重新查找服务端", ((TextView) list.findViewById(R.id.server_empty_hint_option1)).getText().toString());
		// In this empty view, option 1 offers a new search and option 4 is blank, unlike the Wi-Fi
		// empty view.
		assertEquals("", ((TextView) list.findViewById(R.id.server_empty_hint_option4)).getText().toString());

		list.findViewById(R.id.server_empty_hint_option1).performClick();
		scan(list, "SAMPLE-DESKTOP");
		App.waitFor(5, () -> Socket.made.size() == 2);
		Socket socket = Socket.made.get(1);
		// The PC reads what the phone writes through the socket's output sink and answers through
		// its input feeder. It runs on its own thread so the test can keep driving the screens.
		new Thread(() -> {
			try {
				pc.serve(socket.getOutputStreamSink(), socket.getInputStreamFeeder());
			} catch (IOException e) {
				// the link closed
			}
		}).start();
		App.waitFor(5, () -> rows.getAdapter().getCount() == 1);
		assertEquals("MY-PC", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.lablel_title))
				.getText().toString());

		list.findViewById(R.id.server_empty_btnRefresh).performClick();
		// Counted after the refresh click, so the wait below needs a request the PC gets from this
		// refresh.
		int asked = pc.requests.size();
		scan(list, "SAMPLE-DESKTOP");
		App.waitFor(5, () -> pc.requests.size() > asked && rows.getAdapter().getCount() == 1);
		// Still two sockets, so the refresh reuses the open link and does not make a new one.
		assertEquals(2, Socket.made.size());

		// a reply that reaches the phone in two reads
		byte[] name = "NEW-PC".getBytes();
		// The header declares length 22 + 6 = 28 and command 2. The body is bytes 1 and 0, the
		// name length 6, the name, and a zero address length, so 18 + 1 + 1 + 1 + 6 + 1 = 28.
		byte[] reply = java.nio.ByteBuffer.allocate(22 + name.length).putShort((short) 0x1001).putInt(22 + name.length)
				.putShort((short) 0).putShort((short) 2).putInt(0).putInt(0).put((byte) 1).put((byte) 0)
				.put((byte) name.length).put(name).put((byte) 0).array();
		OutputStream toPhone = socket.getInputStreamFeeder();
		// The split at byte 9 falls inside the 18-byte header, and the 300 ms pause lets the phone
		// read that part alone. The parser must wait for the rest, as the status-9 cases in
		// FramePacketRulesTest show, before the row takes the new name.
		synchronized (toPhone) {
			toPhone.write(reply, 0, 9);
			toPhone.flush();
			App.sleep(300);
			toPhone.write(reply, 9, reply.length - 9);
			toPhone.flush();
		}
		App.waitFor(5, () -> "NEW-PC".equals(((TextView) rows.getAdapter().getView(0, null, rows)
				.findViewById(R.id.lablel_title)).getText().toString()));

		Bluetooth bluetooth = Bluetooth.getInstance();
		BluetoothConnection connection = bluetooth.sessions.values().iterator().next();
		// The connection is marked 31 seconds quiet, so one run of the checker must remove it and
		// leave no sessions.
		connection.lastActive = System.currentTimeMillis() - 31000;
		new BluetoothIdleChecker(bluetooth).run();
		assertTrue(bluetooth.sessions.isEmpty());

		// This goes back to the start screen and presses the Bluetooth button again. Across the
		// whole test, the notice dialog's title must have appeared only once.
		App.key(list, android.view.KeyEvent.KEYCODE_BACK);
		start.findViewById(R.id.select_conn_type_back_btn).performClick();
		App.next(start, ServerListActivity.class);
		assertEquals(1, ShadowDialog.getShownDialogs().stream()
				.filter(d -> "蓝牙连接".equals(String.valueOf(shadowOf(d).getTitle()))).count());
	}

	@Test
	public void scanWaitsForTheRadioAndPairsOnlyWithThePc() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.BLUETOOTH_SCAN);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(false);
		Bluetooth.adapter = adapter;
		Bluetooth.Discovery service = Robolectric.buildService(Bluetooth.Discovery.class).create().startCommand(0, 1).get();
		// Starting the service with the radio off must turn it on without starting discovery.
		// Discovery starts only after the STATE_ON broadcast is handled on the main looper.
		assertTrue(adapter.isEnabled());
		assertFalse(adapter.isDiscovering());
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(adapter.isDiscovering());

		BluetoothDevice other = adapter.getRemoteDevice("00:11:22:33:44:59");
		shadowOf(other).setName("OTHER-PC");
		BluetoothDevice pc = adapter.getRemoteDevice("00:11:22:33:44:58");
		shadowOf(pc).setName("SAMPLE-DESKTOP");
		// Each device gets a pairing request through a new receiver. Only SAMPLE-DESKTOP must end
		// up with a pin; OTHER-PC must have none.
		for (BluetoothDevice device : new BluetoothDevice[] { other, pc }) {
			new BluetoothDiscoveryReceiver(service).onReceive(RuntimeEnvironment.getApplication(),
					new Intent("android.bluetooth.device.action.PAIRING_REQUEST").putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		}
		assertNull(shadowOf(other).getPin());
		assertEquals("9385", new String(shadowOf(pc).getPin()));
	}
}
