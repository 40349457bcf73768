/*
 * Timer task that counts seconds for ControlActivity. Each run adds one to the activity's
 * elapsedSeconds and posts message 104 through the activity's handler, which handles it on the
 * handler's own looper.
 */
package com.galnorel.colappt.gui.activity;

import android.os.Message;

import java.util.TimerTask;

public final class ControlTimerTask extends TimerTask {
    private ControlActivity activity;

    public ControlTimerTask(final ControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.elapsedSeconds = this.activity.elapsedSeconds + 1;
        final Message msg = new Message();
        msg.what = 104;
        this.activity.getHandler().sendMessage(msg);
    }
}
