/*
 * Subclasses android.os.Handler without overriding anything, so it acts as a plain Handler.
 */
package com.galnorel.colappt.player.handler;

import android.os.Handler;

public class LoaderHandler extends Handler {

}
