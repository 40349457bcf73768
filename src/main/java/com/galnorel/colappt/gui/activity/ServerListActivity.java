/*
 * Finds PCs over Bluetooth (send mode 3, through startDiscovery) or WiFi (send mode 2, through
 * connectServer) and lists those PreloadManager holds. A search starts in onCreate, from the
 * refresh menu item, or from the buttons and numbered hint options. Results come back as
 * PreloadManager events and handler messages. The retry timer runs a ServerListRefreshTask 2000 ms
 * after each schedule, and message 102 re-arms it while no PCs exist and retryCount is under 4.
 * The connect timer bounds manual address searches, and updateView then shows either the list or
 * an empty view with options.
 */
package com.galnorel.colappt.gui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnorel.colappt.R;
import com.galnorel.colappt.core.CommandSender;
import com.galnorel.colappt.core.EventListener;
import com.galnorel.colappt.core.PreloadManager;
import com.galnorel.colappt.gui.base.BaseActivity;
import com.galnorel.colappt.gui.base.DialogHelper;
import com.galnorel.colappt.util.CrashHandler;
import com.galnorel.colappt.util.WifiUtil;
import com.galnorel.ppt.net.engine.Bluetooth;

import java.util.Timer;

public class ServerListActivity extends BaseActivity implements EventListener {
	// Controls
	private ListView serverListView;
	/**
	 * Shown in place of the list when PreloadManager has no servers; onCreate starts it hidden.
	 */
	private View emptyView;
	/**
	 * Read by ServerListItemClickListener, which invalidates it before opening the file list.
	 */
	ServerListAdapter adapter;
	/**
	 * Title-bar helper that is also used by ServerListOptionClickListener to open help.
	 */
	DialogHelper titleBar;

	// Buttons
	private Button refreshButton;
	private Button searchButton;

	// Hint text
	private TextView hintText;
	/**
	 * The option views are package-visible because ServerListOptionClickListener compares the
	 * clicked view against them. They stay null until updateView first shows the empty state, so
	 * before then no click matches them.
	 */
	TextView option1Text;
	TextView option2Text;
	TextView option3Text;
	TextView option4Text;

	private HandlerThread workerThread;
	private Handler workerHandler;
	/**
	 * Reset to 0 whenever a new search starts; message 102 stops retrying once the count is 4 or
	 * more.
	 */
	int retryCount = 0;
	/**
	 * Local WiFi address from the last connect attempt. updateView chooses between the address
	 * hint and the plain WiFi hint from it.
	 */
	private String localIp = "";
	/**
	 * Intent for the Bluetooth.Discovery service, created in onCreate; startDiscovery starts the
	 * service and onStop stops it.
	 */
	private Intent discoveryIntent = null;

	// Listeners
	private AdapterView.OnItemClickListener itemClickListener = new ServerListItemClickListener(
			this);
	private View.OnClickListener optionClickListener = new ServerListOptionClickListener(
			this);

	// retry fields
	private Timer retryTimer = new Timer();
	private ServerListRefreshTask retryTask = new ServerListRefreshTask(
			this);

	// connect fields
	Timer connectTimer = new Timer();
	/**
	 * Package-visible so ServerAddressDialogListener can swap in a new timer and task for each
	 * manual address attempt. Event 2 and message 111 cancel them.
	 */
	ServerListStatusTask connectTask = new ServerListStatusTask(
			this);

	/**
	 * Shows the list when PCs were found, otherwise the empty view with mode-specific
	 * numbered options. In any other send mode the hint texts are left as they are.
	 */
	private void updateView() {
		if (PreloadManager.getInstance().getServers().size() <= 0) {
			this.serverListView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
			// In mode 3 option1 reruns discovery, option2 opens help and option3 opens About.
			// option4's text is cleared; it still gets the listener, but that listener ignores it
			// in mode 3.
			if (3 == PreloadManager.getInstance()
					.getSendMode()) {
				this.hintText = (TextView) findViewById(R.id.server_empty_hint);
				this.hintText.setText(super.getString(R.string.server_mode1));

				this.option1Text = (TextView) findViewById(R.id.server_empty_hint_option1);
				this.option1Text.setText(Html
						.fromHtml("2. <font color=blue><u>重新查找</u></font>服务端"));
				this.option1Text.setOnClickListener(optionClickListener);

				this.option2Text = (TextView) findViewById(R.id.server_empty_hint_option2);
				this.option2Text.setText(Html
						.fromHtml("3. <font color=blue><u>查看帮助</u></font>"));
				this.option2Text.setOnClickListener(optionClickListener);

				this.option3Text = (TextView) findViewById(R.id.server_empty_hint_option3);
				this.option3Text.setText("4. " + super.getString(R.string.about));
				this.option3Text.setOnClickListener(optionClickListener);

				this.option4Text = (TextView) findViewById(R.id.server_empty_hint_option4);
				this.option4Text.setText("");
				this.option4Text.setOnClickListener(optionClickListener);
			} else if (2 == PreloadManager.getInstance()
					.getSendMode()) {
				this.hintText = (TextView) findViewById(R.id.server_empty_hint);

				String hint = null;
				if (this.localIp != "") {
					// localIp is passed as the single format argument for the resource's
					// placeholder.
					hint = String.format(
							super.getString(R.string.server_mode_wifi_ipaddress),
							this.localIp);
				} else {
					hint = super.getString(R.string.server_mode_wifi);
				}

				this.hintText.setText(hint);

				// In mode 2 the four options lead, through ServerListOptionClickListener, to
				// typing an address, connectServer, help and About.
				this.option1Text = (TextView) findViewById(R.id.server_empty_hint_option1);
				this.option1Text.setText(Html
						.fromHtml("2. <font color=blue><u>手动输入</u></font>PC端IP地址"));
				this.option1Text.setOnClickListener(optionClickListener);

				this.option2Text = (TextView) findViewById(R.id.server_empty_hint_option2);
				this.option2Text.setText(Html
						.fromHtml("3. <font color=blue><u>重新查找</u></font>服务端"));
				this.option2Text.setOnClickListener(optionClickListener);

				this.option3Text = (TextView) findViewById(R.id.server_empty_hint_option3);
				this.option3Text
						.setText(Html.fromHtml("4. <font color=blue><u>查看帮助</u></font>"));
				this.option3Text.setOnClickListener(optionClickListener);

				this.option4Text = (TextView) findViewById(R.id.server_empty_hint_option4);
				this.option4Text.setText("5. " + super.getString(R.string.about));
				this.option4Text.setOnClickListener(optionClickListener);
			}
		} else {
			this.emptyView.setVisibility(View.GONE);
			this.serverListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Cancels any pending retry, then builds a new Timer and ServerListRefreshTask and schedules
	 * the task once, 2000 ms out. A cancelled Timer or TimerTask cannot be scheduled again, which
	 * is why both are recreated.
	 */
	private void rescheduleRetry() {
		this.retryTimer.cancel();
		this.retryTask.cancel();

		this.retryTimer = new Timer();
		this.retryTask = new ServerListRefreshTask(
				this);
		this.retryTimer.schedule(this.retryTask, 2000);
	}

	/**
	 * Starts a search. In mode 2 it first requires WiFi to be enabled and connected; otherwise it
	 * only shows the settings dialog and returns. It then opens the session for the mode (other
	 * modes open none), empties the PC list, and restarts the progress message and the retry cycle
	 * with retryCount at 0.
	 */
	public final void connectServer() {
		if (2 == PreloadManager.getInstance()
				.getSendMode()) {
			if (!WifiUtil.isWifiEnabled(this)
					|| !WifiUtil.isWifiConnected(this)) {
				this.titleBar.showSettingsDialog();
				return;
			}
		}
		// Read in every mode, so a Bluetooth search also refreshes localIp.
		this.localIp = WifiUtil.getIpAddress(this);
		if (3 == PreloadManager.getInstance()
				.getSendMode()) {
			CommandSender.openBluetoothSession();
		} else if (2 == PreloadManager.getInstance()
				.getSendMode()) {
			CommandSender.openWifiSession(this.localIp);
		}
		// Old PCs are released before the adapter refreshes, so the list shows empty
		// while the search runs.
		PreloadManager.getInstance().releaseServers();

		this.adapter.refresh();
		this.adapter.notifyDataSetChanged();
		// Hiding first replaces any progress message still showing with the searching one.
		this.titleBar.hideProgress();
		this.titleBar.showProgress(super
				.getString(R.string.server_searching));
		this.retryCount = 0;
		this.rescheduleRetry();
	}

	/**
	 * Handles PreloadManager events. Type 2 ends a search and redraws, type 2048 carries a status
	 * code in param, and type 4096 only shows a network error toast; other types are ignored.
	 */
	@Override
	public final void onEvent(final int type, final int param) {
		switch (type) {
		// Event 2 stops both timers and redraws the list from the current PCs.
		case 2: {
			this.titleBar.hideProgress();
			this.connectTimer.cancel();
			this.connectTask.cancel();
			this.retryTimer.cancel();
			this.retryTask.cancel();
			this.adapter.refresh();
			this.adapter.notifyDataSetChanged();
			this.updateView();
		}
			break;
		case 2048: {
			switch (param) {
			// Failure codes 3 and 4 show a long toast and leave the list as it was, without
			// calling updateView.
			case 3:
				this.titleBar.hideProgress();
				Toast.makeText(super.getApplication(),
						super.getString(R.string.network_negotiate_failed),
						Toast.LENGTH_LONG).show();
				break;
			case 4:
				this.titleBar.hideProgress();
				Toast.makeText(super.getApplication(),
						super.getString(R.string.network_read_failed),
						Toast.LENGTH_LONG).show();
				break;
			case 6:
				this.titleBar.hideProgress();
				this.updateView();
				break;
			// Like connectServer's Bluetooth path, but it updates the existing progress message
			// instead of hiding and reshowing it, and it does not reread localIp.
			case 7:
				CommandSender.openBluetoothSession();
				PreloadManager.getInstance().releaseServers();
				this.adapter.refresh();
				this.adapter.notifyDataSetChanged();
				this.titleBar.updateProgressMessage(super
						.getString(R.string.server_searching));
				this.retryCount = 0;
				this.rescheduleRetry();
				break;
			case 8:
				this.titleBar.hideProgress();
				this.updateView();
				break;
			// Only the progress text changes; the progress display stays up.
			case 112:
				this.titleBar.updateProgressMessage(super
						.getString(R.string.server_connecting));
				break;
			default:
				break;
			}
		}
			break;
		case 4096:
			Toast.makeText(super.getApplication(),
					super.getString(R.string.network_error_toast),
					Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Handler messages: 101 hides progress and shows a toast, 111 ends a manual address attempt,
	 * and 102 decides whether the search retries.
	 */
	@Override
	public final void onMessage(final Message message) {
		switch (message.what) {
		case 101:
			this.titleBar.hideProgress();
			Toast.makeText(super.getApplication(),
					super.getString(R.string.toast), Toast.LENGTH_SHORT).show();
			break;
		case 111:
			// Cancels whichever connect timer is current, including one scheduled by
			// ServerAddressDialogListener.
			this.connectTimer.cancel();
			this.connectTask.cancel();
			this.titleBar.hideProgress();
			this.updateView();
			break;
		case 102:
			// With retryCount at 4 or more, the retry timer stops and the view is redrawn. Below
			// that, an empty server list leads to another release and another 2000 ms wait, while
			// any found PC stops the timer without a redraw here.
			if (this.retryCount >= 4) {
				this.retryTimer.cancel();
				this.retryTask.cancel();
				this.titleBar.hideProgress();
				this.updateView();
			} else {
				if (PreloadManager.getInstance().getServers().size() <= 0) {
					PreloadManager.getInstance().releaseServers();
					this.rescheduleRetry();
				} else {
					this.retryTimer.cancel();
					this.retryTask.cancel();
				}
			}
			break;
		}
	}

	/**
	 * Sends the local address and searches for a PC at the typed address. The 6000 ms
	 * timeout is scheduled by the dialog listener, not here.
	 */
	public final void connectToAddress(final String address) {
		// Unlike connectServer, this checks WiFi in every send mode; without WiFi it only shows
		// the settings dialog.
		if (WifiUtil.isWifiEnabled(this) && WifiUtil.isWifiConnected(this)) {
			this.localIp = WifiUtil.getIpAddress(this);
			CommandSender.openWifiSession(this.localIp);
			PreloadManager.getInstance().searchServerAt(address);
			this.adapter.refresh();
			this.adapter.notifyDataSetChanged();
			this.titleBar.hideProgress();
			this.titleBar.showProgress(super
					.getString(R.string.server_searching));
		} else {
			this.titleBar.showSettingsDialog();
		}
	}

	/**
	 * Bluetooth search: it opens the Bluetooth session, starts the discovery service, clears the
	 * server selection instead of releasing the list, and shows the Bluetooth searching message.
	 * It does not touch retryCount or the retry timer.
	 */
	public final void startDiscovery() {
		CommandSender.openBluetoothSession();
		super.startService(discoveryIntent);
		PreloadManager.getInstance().clearServerSelection();
		this.adapter.refresh();
		this.adapter.notifyDataSetChanged();
		this.titleBar.showProgress(super.getString(R.string.server_searching_bt));
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server_list);
		PreloadManager.getInstance().addEventListener(this);
		// Built before any search, so the startDiscovery call at the end of onCreate in mode 3 has
		// an intent to start.
		this.discoveryIntent = new Intent(this, Bluetooth.Discovery.class);
		this.titleBar = new DialogHelper(this);
		this.titleBar.showMessage(super.getString(R.string.app_name));
		this.titleBar.showPrimaryButton(R.id.server_empty_btnSearch);
		this.titleBar.showSecondaryButton(R.id.server_empty_btnRefresh);

		this.adapter = new ServerListAdapter(this);
		this.serverListView = (ListView) super.findViewById(android.R.id.list);
		this.serverListView.setAdapter(this.adapter);
        this.serverListView.setVisibility(View.VISIBLE);
		this.serverListView.setOnItemClickListener(this.itemClickListener);
		this.emptyView = super.findViewById(R.id.server_empty);
        this.emptyView.setVisibility(View.GONE);
		// The refresh button repeats the mode-based search; the search button gets
		// ServerListBackClickListener.
		this.refreshButton = (Button) super.findViewById(R.id.server_empty_btnRefresh);
		this.refreshButton.setOnClickListener(new ServerListButtonListener(
                    this));
		this.searchButton = (Button) super.findViewById(R.id.server_empty_btnSearch);
		this.searchButton.setOnClickListener(new ServerListBackClickListener(
                    this));
		// The worker looper lives from here until onDestroy quits it.
		this.workerThread = new HandlerThread("ColaPPT");
		this.workerThread.start();
		this.workerHandler = new Handler(this.workerThread.getLooper());
		// This replaces the default uncaught-exception handler for every thread in the process,
		// not only this screen's threads.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

		// The adapter and list are set up above because both search paths refresh the adapter.
		if (3 == PreloadManager.getInstance()
				.getSendMode()) {
			this.startDiscovery();
		} else {
			this.connectServer();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return DialogHelper.inflateMenu(this, R.menu.menu_server_list, menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (this.titleBar.handleMenuItem(this, item)) {
			return true;
		}
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// Same mode switch as onCreate and ServerListButtonListener.
			if (3 == PreloadManager.getInstance()
					.getSendMode()) {
				this.startDiscovery();
			} else {
				this.connectServer();
			}
			return true;
		default:
			return false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Invalidated while paused; onStart's notifyDataSetChanged brings the rows back when the
		// screen returns.
		this.adapter.notifyDataSetInvalidated();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		this.adapter.notifyDataSetChanged();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Discovery stops whenever the screen leaves view, so another startDiscovery is needed to
		// search again.
		super.stopService(discoveryIntent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// the worker looper, the timers and the event listener go with the screen
		this.workerThread.quit();
		// Timer.cancel also discards the tasks still scheduled on it, so no further retry or
		// status task starts after the screen is gone.
		this.retryTimer.cancel();
		this.connectTimer.cancel();
		PreloadManager.getInstance().removeEventListener(this);
	}
}
