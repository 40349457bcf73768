package com.galnorel.colappt.core;

import com.galnorel.colappt.player.handler.Monitor;

/** Helper methods for opening a session through the preload manager. */
public final class CommandSender extends Monitor {

  /** Opens the Bluetooth session (type 3), which needs no address. */
  public static void openBluetoothSession() {
    // Type 3 carries no payload, so the message is always the empty string.
    PreloadManager.getInstance()
        .openSession((short) 3, "");
  }

  /** Opens the Wi-Fi session (type 2) on the phone's address. */
  public static void openWifiSession(String msg) {
    // The message is passed through as given; type 2 is the only difference from the Bluetooth
    // variant.
    PreloadManager.getInstance()
        .openSession((short) 2, msg);
  }
}
