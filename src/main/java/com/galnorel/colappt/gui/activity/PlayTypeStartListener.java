/*
 * Routes a click on its view to PlayTypeActivity.onStartClick. All start logic lives in the
 * activity, and this class only forwards the click.
 */
package com.galnorel.colappt.gui.activity;

import android.view.View;

final class PlayTypeStartListener implements View.OnClickListener {
    private com.galnorel.colappt.gui.activity.PlayTypeActivity activity;

    PlayTypeStartListener(
            final com.galnorel.colappt.gui.activity.PlayTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.onStartClick();
    }
}
