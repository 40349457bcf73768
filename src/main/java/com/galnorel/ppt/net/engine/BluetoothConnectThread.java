/*
 * Opens an RFCOMM connection to one Bluetooth device on a separate thread. The constructor cancels
 * any running discovery, then builds an insecure RFCOMM socket by calling the device's
 * createInsecureRfcommSocket through reflection; reflection errors are only printed. run() blocks
 * in connect(): on failure it closes the socket and sends command 8, and on success it hands the
 * socket to the Bluetooth singleton's onSocketConnected.
 */
package com.galnorel.ppt.net.engine;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class BluetoothConnectThread extends Thread {
    private final BluetoothSocket socket;

    private Bluetooth bluetooth;

    public BluetoothConnectThread(Bluetooth bluetooth, BluetoothDevice device) {
        this.bluetooth = bluetooth;

        // Get a BluetoothSocket for a connection with the
        // given BluetoothDevice
        if (Bluetooth.adapter.isDiscovering()) {
            // Discovery is cancelled first because a scan in progress slows down or disrupts a
            // connection attempt.
            Bluetooth.adapter.cancelDiscovery();
        }

        BluetoothSocket tmp = null;
        try {
            Method m = device.getClass().getMethod("createInsecureRfcommSocket", int.class);

            try {
                // The argument 1 selects RFCOMM channel 1 directly instead of looking up a service
                // UUID.
                tmp = (BluetoothSocket) m.invoke(device, 1);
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

        socket = tmp;
    }

    @Override
    public final void run() {
        try {
            socket.connect();
        } catch (IOException connectException) {
            try {
                socket.close();
            } catch (IOException closeException) {
            }

            // Command 8 with data 0 reports the failed attempt, and the socket is never handed on.
            Bluetooth.sendCommand(8, 0);

            // Unable to connect; close the socket and get out
            return;
        }

        // Hand the connected socket over
        Bluetooth.getInstance().onSocketConnected(socket);
    }
}
