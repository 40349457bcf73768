/*
 * Makes a click on its view act like back on RemarkActivity by calling the activity's
 * onBackPressed.
 */
package com.galnorel.colappt.gui.activity;

import android.view.View;

final class RemarkBackListener implements View.OnClickListener {
    private com.galnorel.colappt.gui.activity.RemarkActivity activity;

    RemarkBackListener(
            final com.galnorel.colappt.gui.activity.RemarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.onBackPressed();
    }
}
