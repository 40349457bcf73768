/*
 * Routes a click on its view to PlayTypeActivity.onCurrentClick. It does no work itself beyond
 * holding the activity reference.
 */
package com.galnorel.colappt.gui.activity;

import android.view.View;

final class PlayTypeRetryListener implements View.OnClickListener {
    private com.galnorel.colappt.gui.activity.PlayTypeActivity activity;

    PlayTypeRetryListener(
            final com.galnorel.colappt.gui.activity.PlayTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.onCurrentClick();
    }
}
