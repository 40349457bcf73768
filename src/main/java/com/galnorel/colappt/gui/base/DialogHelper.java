package com.galnorel.colappt.gui.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galnorel.colappt.R;
import com.galnorel.colappt.gui.activity.AboutActivity;
import com.galnorel.colappt.gui.activity.HelpActivity;

import java.util.Timer;

/**
 * This is a helper class to deal with the progress dialogs, common dialogs
 * and menu handling.
 */
public final class DialogHelper {

	BaseActivity activity;
	private ProgressDialog progressDialog = null;
	private boolean busy = false;

	/**
	 * Constructor
	 */
	public DialogHelper(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * This will set the enable or disable the buttons.
	 * 
	 * @param startForcastButton
	 */
	public void showPrimaryButton(int startForcastButton) {
		// Only the matching id becomes visible; each id must exist in the layout or findViewById
		// returns null.
		int[] buttons = { R.id.btn_get_started_intro, R.id.btn_get_started_forecast_overview };

		for (int i = 0; i < buttons.length; i++) {
			if (startForcastButton == buttons[i]) {
				Button myButton = (Button) activity.findViewById(buttons[i]);
				myButton.setVisibility(View.VISIBLE);
			} else {
				Button myButton = (Button) activity.findViewById(buttons[i]);
				myButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 
	 * @param message
	 */
	public void showMessage(String message) {
		// Hides the intro text and shows the main one; the two messages are mutually exclusive.
		TextView myText = (TextView) activity
				.findViewById(R.id.text_message_intro);
		myText.setVisibility(View.GONE);

		myText = (TextView) activity.findViewById(R.id.text_message_main);
		myText.setText(message);
		myText.setVisibility(View.VISIBLE);
	}

	/**
	 * This will set the enable or disable the buttons.
	 * 
	 * @param button
	 */
	public void showSecondaryButton(int button) {
		int[] buttons = { R.id.btn_settings_intro,
				R.id.btn_exit_intro };

		for (int i = 0; i < buttons.length; i++) {
			if (button == buttons[i]) {
				Button myButton = (Button) activity.findViewById(buttons[i]);
				myButton.setVisibility(View.VISIBLE);
			} else {
				Button myButton = (Button) activity.findViewById(buttons[i]);
				myButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * This will show the intro message in place of the main one.
	 * 
	 * @param altMessage
	 */
	public void showAlternateMessage(String altMessage) {
		TextView myText = (TextView) activity
				.findViewById(R.id.text_message_main);
		myText.setVisibility(View.GONE);

		myText = (TextView) activity.findViewById(R.id.text_message_intro);
		myText.setText(altMessage);
		myText.setVisibility(View.VISIBLE);
	}

	/**
	 * This will cancel the progress dialog
	 */
	public void hideProgress() {
		// Cleared before the dismiss, and even when no dialog exists yet.
		busy = false;
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Thie will inflate the menu.
	 *
	 * @param activity BaseActivity
	 * @param resourceId int
	 * @param menu Menu
	 */
	public static boolean inflateMenu(BaseActivity activity, int resourceId,
			Menu menu) {
		MenuInflater inflater = activity.getMenuInflater();
		inflater.inflate(resourceId, menu);
		return true; // display menu
	}

	/**
	 * Will handle when a user selects a menu item.
	 * 
	 * @param activity BaseActivity
	 * @param item MenuItem
	 * @return boolean
	 */
	public boolean handleMenuItem(BaseActivity activity, MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// Returning true marks the item as consumed; the default case returns false and leaves it
		// to the caller.
		case R.id.menu_connection:
			showConnectionDialog();
			return true;
		case R.id.menu_about:
			Intent intent = new Intent();
			intent.setClass(activity, AboutActivity.class);
			activity.startActivity(intent);

			return true;
		case R.id.menu_feedback_ify:
			com.umeng.fb.e.a(this.activity);
			return true;
		case R.id.menu_how_to:
			openHelp();
			return true;
		// Shows the progress dialog, and after 2000 ms TimeoutTask sends message 101 from the
		// timer thread through the activity's handler.
		case R.id.menu_timeout:
			this.showProgress(activity.getString(R.string.loading));
			Timer myTimer = new Timer();
			TimeoutTask task = new TimeoutTask(this, activity, myTimer);
			myTimer.schedule(task, 2000);

			return true;
		default:
			return false;
		}

	}
	

	/**
	 * Open the help activity.
	 */
	public void openHelp() {
		Intent intent = new Intent();
		intent.setClass(activity, HelpActivity.class);
		activity.startActivity(intent);

	}

	/**
	 * 
	 * @param msg
	 */
	public void showProgress(String msg) {
		busy = true;

		// A single dialog is reused, so the message and listener replace those of the earlier
		// call.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
		progressDialog
				.setOnCancelListener(new ProgressCancelListener(this));
	}

	/**
	 * This will update the progress dialog message.
	 * 
	 * @param msg
	 */
	public void updateProgressMessage(String msg) {
		if (progressDialog != null) {
			progressDialog.setMessage(msg);
		}
	}

	/**
	 * Shows the connection state; both variants offer to exit the app.
	 */
	public void showConnectionDialog() {
		// Both branches offer exit on the positive button; only the texts and the listener classes
		// differ.
		if (com.a.a.b.b()) {

			final AlertDialog.Builder exitDialog = new AlertDialog.Builder(
					activity);
			exitDialog.setTitle(R.string.dlg_confirm_title);
			exitDialog.setMessage(R.string.connection_msg_good);
			exitDialog.setPositiveButton(R.string.ok,
					new ExitConfirmListener(this));
			exitDialog.setNegativeButton(R.string.cancel,
					new KeepClickListener(this));
			exitDialog.show();

		} else {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
					activity);
			dialogBuilder.setTitle(R.string.connection_title);
			dialogBuilder.setMessage(R.string.connection_msg);
			dialogBuilder.setPositiveButton(R.string.ok,
					new ExitDialogListener(this));
			dialogBuilder.setNegativeButton(R.string.cancel,
					new DismissClickListener(this));
			dialogBuilder.show();
		}
	}

	/**
	 * Asks whether to open the network settings.
	 */
	public void showSettingsDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
		dialogBuilder.setTitle(R.string.wifi_alert_title);
		dialogBuilder.setMessage(R.string.wifi_alert_msg);
		dialogBuilder.setPositiveButton(R.string.ok,
				new WifiSettingsClickListener(this));
		dialogBuilder.setNegativeButton(R.string.cancel,
				new SkipClickListener(this));
		dialogBuilder.show();
	}

}
