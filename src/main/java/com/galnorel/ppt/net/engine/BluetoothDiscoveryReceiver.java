/*
 * Handles Bluetooth broadcasts for one discovery pass. Found devices whose name matches the
 * expected desktop name have their address queued in the shared Discovery's discoveredDevices
 * deque. When discovery finishes, the match count is reported as command 6, and each queued
 * address is then drained and passed to connectDevice. A STATE_ON change starts discovery, and a
 * pairing request from the expected device sets a fixed PIN and calls createBond through
 * reflection.
 */
package com.galnorel.ppt.net.engine;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class BluetoothDiscoveryReceiver extends BroadcastReceiver {
	private Bluetooth.Discovery discovery = null;

	BluetoothDiscoveryReceiver(Bluetooth.Discovery discovery) {
		this.discovery = discovery;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equals(BluetoothDevice.ACTION_FOUND)) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

			// The constant is on the left, so a device with no name compares false instead of
			// throwing, and any other name is ignored.
			if ("SAMPLE-DESKTOP".equals(device.getName())) {
				discovery.discoveredDevices.addLast(device.getAddress());
			}
		} else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
			int count = discovery.discoveredDevices.size();
			// The count is sent before the queue is drained, so it equals the number of connect
			// attempts about to start; with no matches it sends 0 and connects nothing.
			Bluetooth.getInstance().sendCommand(6, count);

			// Each address is removed as it is used, so the deque is empty once the loop ends.
			while (!discovery.discoveredDevices.isEmpty()) {
				String addr = discovery.discoveredDevices.removeFirst();
				BluetoothDevice device = Bluetooth.adapter.getRemoteDevice(addr);

				Bluetooth.getInstance().connectDevice(device);
			}
		} else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
			// the radio the service switched on is up: the scan can start
			if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0) == BluetoothAdapter.STATE_ON) {
				Bluetooth.adapter.startDiscovery();
			}
		} else if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// only the PC the scan looks for is paired with, using the PC program's PIN
			if (!"SAMPLE-DESKTOP".equals(device.getName())) {
				return;
			}
			try {

				// setPin is found with getDeclaredMethod and createBond with getMethod; a failure
				// in either is only printed, and bonding is still tried after a failed setPin.
				Method m = device.getClass().getDeclaredMethod("setPin", byte[].class);
				m.invoke(device, new Object[] { "9385".getBytes() });

			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {

				Method m = device.getClass().getMethod("createBond");
				try {
					m.invoke(device);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}

			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		} else if (action.equals("android.bluetooth.device.action.PAIRING_CANCEL")) {

		}
	}

}
