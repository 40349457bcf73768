/*
 * Handles taps on the numbered options in the server list's empty view by matching the clicked
 * view against the activity's option fields, with a different mapping per send mode. In mode 3 the
 * options restart discovery, open help or open About. In mode 2 they prompt for a PC address,
 * rerun connectServer, open help or open About. In other modes, or for a view that matches none,
 * nothing happens.
 */
package com.galnorel.colappt.gui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.galnorel.colappt.R;
import com.galnorel.colappt.core.PreloadManager;

final class ServerListOptionClickListener implements View.OnClickListener {
    private ServerListActivity activity;

    ServerListOptionClickListener(final ServerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        // Bluetooth mode
        if (3 == PreloadManager.getInstance()
                .getSendMode()) {
            if (v == this.activity.option1Text) {
                this.activity.startDiscovery();
            } else if (v == this.activity.option2Text) {
                this.activity.titleBar.openHelp();
            } else if (v == this.activity.option3Text) {
                this.activity.startActivity(new Intent(this.activity, AboutActivity.class));
            }
        } // WiFi mode
        else if (2 == PreloadManager.getInstance()
                .getSendMode()) {
            if (v == this.activity.option1Text) {
                // A bare EditText becomes the dialog's content. ServerAddressDialogListener reads
                // its text only when OK is pressed, and cancel starts nothing.
                final EditText input = new EditText(this.activity);
                final AlertDialog.Builder builder = new AlertDialog.Builder(
                        this.activity);
                builder.setTitle(R.string.server_enter_pc_ip);
                builder.setView(input);
                builder.setPositiveButton(R.string.dialog_ok,
                        new ServerAddressDialogListener(this.activity, input));
                builder.setNegativeButton(R.string.dialog_cancel,
                        new ServerAddressCancelListener(this.activity));
                builder.show();
            } else if (v == this.activity.option2Text) {
                this.activity.connectServer();
            } else if (v == this.activity.option3Text) {
                this.activity.titleBar.openHelp();
            } else if (v == this.activity.option4Text) {
                this.activity.startActivity(new Intent(this.activity, AboutActivity.class));
            }
        }
    }
}
