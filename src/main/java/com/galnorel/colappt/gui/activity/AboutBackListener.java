/*
 * Click listener that sends a tap on the About screen's back control to
 * AboutActivity.onBackPressed, so it acts like the system back key.
 */
package com.galnorel.colappt.gui.activity;

import android.view.View;

final class AboutBackListener implements View.OnClickListener {
    private com.galnorel.colappt.gui.activity.AboutActivity activity;

    AboutBackListener(
            final com.galnorel.colappt.gui.activity.AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.onBackPressed();
    }
}
