/*
 * Sends a click on the play-type screen's back control to PlayTypeActivity.onBackPressed, the
 * method the system back key reaches by default.
 */
package com.galnorel.colappt.gui.activity;

import android.view.View;

final class PlayTypeBackListener implements View.OnClickListener {
    private com.galnorel.colappt.gui.activity.PlayTypeActivity activity;

    PlayTypeBackListener(
            final com.galnorel.colappt.gui.activity.PlayTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.onBackPressed();
    }
}
