/*
 * Start screen where the user picks how to connect. onCreate sets up PreloadManager's engines,
 * settings and listener registration, then fills in the title bar, tip text and two buttons, and
 * may show a tips dialog. onResume then updates the first-run flag. The activity answers message
 * 101 by hiding progress and showing a toast, ignores events, and turns the back key into
 * DialogHelper's connection dialog.
 */
package com.galnorel.colappt.gui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galnorel.colappt.R;
import com.galnorel.colappt.core.EventListener;
import com.galnorel.colappt.core.PreloadManager;
import com.galnorel.colappt.gui.base.ApplicationEx;
import com.galnorel.colappt.gui.base.BaseActivity;
import com.galnorel.colappt.gui.base.DialogHelper;

public class SelectConnTypeActivity extends BaseActivity implements
		EventListener {
	private DialogHelper dialog;
	private TextView tipText;
	private Button leftButton;
	private Button rightButton;

	/**
	 * Static helper that takes the activity explicitly. It starts ServerListActivity, fading it in
	 * with R.anim.fade and passing 0 for no exit animation.
	 */
	static void openServerList(final SelectConnTypeActivity activity) {
		activity.startActivity(new Intent(activity, ServerListActivity.class));
		activity.overridePendingTransition(R.anim.fade, 0);
	}

	/**
	 * Registered with PreloadManager in onCreate, but every event is ignored here.
	 */
	@Override
	public final void onEvent(final int type, final int param) {
	}

	@Override
	public final void onMessage(final Message message) {
		// Only code 101 is handled; any other message code has no effect.
		switch (message.what) {
		case 101:
			dialog.hideProgress();
			Toast.makeText(getApplication(), super.getString(R.string.toast),
					Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_conn_type);
		// The engines and settings are set up here, before the first-run check below reads the
		// settings.
		PreloadManager.getInstance().initEngines();
		PreloadManager.getInstance().addEventListener(this);
		PreloadManager.getInstance().loadSettings(super.getApplicationContext());
		// The application context is stored rather than the activity, so the stored context does
		// not keep this screen alive after it closes.
		ApplicationEx.getInstance().setContext(super.getApplicationContext());

		dialog = new DialogHelper(this);
		dialog.showMessage(getString(R.string.app_name));
		// -1 is passed for both buttons, whereas ServerListActivity passes button view ids to the
		// same methods.
		dialog.showPrimaryButton(-1);
		dialog.showSecondaryButton(-1);

		this.tipText = (TextView) findViewById(R.id.select_conn_type_tip);
		this.tipText
				.setText(Html
						.fromHtml("提示：连接前请到www.<font color=green>demo</font><font color=red>site</font>.example下载并安装运行考拉PPT PC端1.2.0 或更高版本。"));
		this.leftButton = (Button) findViewById(R.id.select_conn_type_ok_btn);
		this.leftButton.setOnClickListener(new SelectConnTypeClickListener(
				this));
		this.rightButton = (Button) findViewById(R.id.select_conn_type_back_btn);
		this.rightButton
				.setOnClickListener(new SelectConnTypeToggleListener(this));

		// The tips dialog only appears while the settings still report a first run; onResume clears
		// that flag, so it shows once.
		if (PreloadManager.getInstance().getSettings().isFirstRun()) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.dlg_showtips, null);

			TextView tips = (TextView) view
					.findViewById(R.id.media_gesture_tips);
			tips.setText(Html
					.fromHtml("<font color=red>重要提示：请将考拉PPT PC客户端更新到1.2版本。</font>"));
			// append adds the string resource after the styled notice and keeps the notice's
			// formatting.
			tips.append(getString(R.string.media_dialog_tip_test));

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.media_dialog_title);
			builder.setView(view);
			// The single positive button uses SelectConnTypeCancelListener; the dialog has no
			// negative button.
			builder.setPositiveButton(R.string.dialog_ok,
					new SelectConnTypeCancelListener(this));
			builder.show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return DialogHelper.inflateMenu(this, R.menu.menu_select_conn_type,
				menu);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back opens the connection dialog, and the key is still handed to the superclass
		// afterwards, so any default back handling there also runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.showConnectionDialog();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (dialog.handleMenuItem(this, item)) {
			return true;
		}
		switch (item.getItemId()) {
		// Refresh is consumed here but triggers no action on this screen.
		case R.id.menu_refresh:
			return true;
		default:
			return false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// markFirstRunDone is called only while isFirstRun still reports true, so later resumes
		// leave the settings alone.
		if (PreloadManager.getInstance().getSettings().isFirstRun()) {
			PreloadManager.getInstance().getSettings().markFirstRunDone();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
