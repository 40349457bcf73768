package com.galnorel.colappt.core;

import com.galnorel.colappt.player.handler.Monitor;

/** Helper methods for sending commands through the preload manager. */
public final class CommandSender extends Monitor {

  /** Sends command type 3 with an empty message. */
  public static void sendEmptyCommand() {
    // Type 3 carries no payload, so the message is always the empty string.
    PreloadManager.getInstance()
        .openSession((short) 3, "");
  }

  /** Sends command type 2 with the given message. */
  public static void sendCommand(String msg) {
    // The message is passed through as given; type 2 is the only difference from the empty
    // variant.
    PreloadManager.getInstance()
        .openSession((short) 2, msg);
  }
}
