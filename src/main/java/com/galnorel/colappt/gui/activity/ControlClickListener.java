/*
 * Routes a click on its view to ControlActivity.skipToPrevious. It keeps the activity passed at
 * construction and holds no other state.
 */
package com.galnorel.colappt.gui.activity;

import android.view.View;

final class ControlClickListener implements View.OnClickListener {
	private com.galnorel.colappt.gui.activity.ControlActivity activity;

	ControlClickListener(
            final com.galnorel.colappt.gui.activity.ControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
        this.activity.skipToPrevious();
	}
}
