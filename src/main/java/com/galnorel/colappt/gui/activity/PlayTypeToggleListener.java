package com.galnorel.colappt.gui.activity;

import android.view.View;

import com.galnorel.colappt.core.PreloadManager;

/**
 * Flips the control style and saves it in the settings before the icon is redrawn, so the saved
 * choice and the shown icon stay the same.
 */
final class PlayTypeToggleListener implements View.OnClickListener {
    private com.galnorel.colappt.gui.activity.PlayTypeActivity activity;

    PlayTypeToggleListener(
            final com.galnorel.colappt.gui.activity.PlayTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.useNewControl = !activity.useNewControl;
        PreloadManager.getInstance().getSettings()
                .setRemarkType(activity.useNewControl);
        activity.updateModeIcon();
    }
}
