/*
 * Runs the playback control screen. onCreate stacks inflated panels in a vertical LinearLayout,
 * sizes the control and lyric panels from the application's screen mode, wires four buttons and
 * may start the presentation according to the "playtype" extra. PreloadManager then calls onEvent:
 * event type 8 restarts the one-second timer, and the result code either refreshes the info panel
 * or shows a toast. onMessage with what 104 writes elapsedSeconds into the bottom bar. The event
 * listener and the timer are set up in onCreate and released in onDestroy, and the ringer is
 * switched to silent on entry.
 */
package com.galnorel.colappt.gui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnorel.colappt.R;
import com.galnorel.colappt.core.EventListener;
import com.galnorel.colappt.core.PreloadManager;
import com.galnorel.colappt.gui.base.ApplicationEx;
import com.galnorel.colappt.gui.base.BaseActivity;
import com.galnorel.colappt.gui.base.DialogHelper;
import com.galnorel.colappt.gui.base.PageChangeListener;
import com.galnorel.colappt.util.AudioUtil;
import com.galnorel.colappt.util.TextUtil;

import java.util.Timer;

/**
 * Playback control screen; it receives PC events through onEvent and timer ticks through
 * onMessage.
 */
public class ControlActivity extends BaseActivity implements PageChangeListener, EventListener{
	private DialogHelper dialog;
	private View topBar;
	private View bottomPanel;
	private View adPanel;
	private View extraPanel;
	private View footerPanel;
	private View infoPanel;
	private View lyricPanel;
	private View controlPanel;
	private TextView currentTimeText;
	private TextView totalTimeText;
	private TextView titleText;
	private TextView elapsedText;
	private Button nextButton;
	private Button stopButton;
	private Button playButton;
	private Button prevButton;
	/**
	 * Seconds shown by the elapsed-time text; onEvent resets it to 0 each time it restarts the
	 * timer.
	 */
	int elapsedSeconds = 0;
	/**
	 * Ringer mode read before silencing, or -1 when AudioUtil could not read it.
	 */
	int ringerMode = -1;

	// 定时器
	Timer timer = new Timer();
	// 定时器任务
	ControlTimerTask task = new ControlTimerTask(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//屏幕不自动锁定
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Registers for PC events before views exist, so a callback arriving early must not touch
		// the panels.
		PreloadManager.getInstance().addEventListener(this);
		
		// 静音模式
		ringerMode = AudioUtil.getRingerMode(this);
		AudioUtil.setSilentMode(this);
		// Every panel is inflated with no parent, so its layout params come only from the addView
		// calls below.
		topBar = View.inflate(this, R.layout.topbar, null);
		infoPanel = View.inflate(this, R.layout.info, null);
		controlPanel = View.inflate(this, R.layout.ctrl, null);
		lyricPanel = View.inflate(this, R.layout.lyric, null);
		bottomPanel = View.inflate(this, R.layout.bottombar, null);
		// Looked up here so onMessage has a target even before onEvent first refreshes this
		// reference.
		elapsedText = (TextView) bottomPanel.findViewById(R.id.music_elapsed);
		// The three blank panels share one layout but are separate inflations, because one View
		// can have only one parent.
		adPanel = View.inflate(this, R.layout.blank, null);
		extraPanel = View.inflate(this, R.layout.blank, null);
		footerPanel = View.inflate(this, R.layout.blank, null);
		

		// 主布局容器
		LinearLayout mainBody = new LinearLayout(this.getApplicationContext());
		// 纵向排列
		mainBody.setOrientation(LinearLayout.VERTICAL);
		mainBody.setBackgroundColor(Color.WHITE);
		// Used for every panel except control and lyrics: full width, with height taken from the
		// panel's own content.
		LinearLayout.LayoutParams viewParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// 上部提示栏
		mainBody.addView(topBar, viewParam);

		// 标题栏
		mainBody.addView(infoPanel, viewParam);

		mainBody.addView(adPanel, viewParam);

		// 操作栏和歌词面板的高度随屏幕模式而定
		LinearLayout.LayoutParams controlParam = null;
		LinearLayout.LayoutParams lyricParam = null;

		// Heights are fixed pixel values per screen mode; for example, mode 102 gives the control
		// bar 160 and the lyric panel 390, 550 in total.
		if (ApplicationEx.getInstance().getScreenMode() == 101) {
			controlParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					80);
			lyricParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					240);
		} else if (ApplicationEx.getInstance().getScreenMode() == 102) {
			controlParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					160);
			lyricParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					390);
		} else if (ApplicationEx.getInstance().getScreenMode() == 103) {
			controlParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					180);
			lyricParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					410);
		} else if (ApplicationEx.getInstance().getScreenMode() == 104) {
			controlParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					220);
			lyricParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					490);
		}
		// 操作栏
		mainBody.addView(controlPanel, controlParam);

		// 额外设置栏
		mainBody.addView(extraPanel, viewParam);

		// 歌词面板
		mainBody.addView(lyricPanel, lyricParam);

		// 广告面板
		mainBody.addView(footerPanel, viewParam);

		// 底部功能栏
		mainBody.addView(bottomPanel, viewParam);
		

		// findViewById searches this content view, so every button lookup below depends on this
		// call having run first.
		this.setContentView(mainBody);

		
		// Stays empty when no presentation is current.
		String title = "";
		if(PreloadManager.getInstance().getCurrentPresentation() != null){			
			title = PreloadManager.getInstance().getCurrentPresentation().getTitle();
		}
		
		// Created after setContentView, with the title found above as its alternate message and
		// the two button ids as primary and secondary.
		dialog = new DialogHelper(this);
		dialog.showAlternateMessage(title);
		dialog.showPrimaryButton(R.id.main_button);
		dialog.showSecondaryButton(R.id.main_button_cancel);
		
		
		this.playButton = (Button)(findViewById(R.id.main_button));
		this.playButton.setOnClickListener(new ControlPrimaryClickListener(this));
		
		this.nextButton = (Button)(findViewById(R.id.main_button_cancel));
		this.nextButton.setOnClickListener(new ConnectionListClickListener(this));
		
		this.prevButton = (Button)(findViewById(R.id.main_button_skip_prev));
		this.prevButton.setOnClickListener(new ControlClickListener(this));
		
		this.stopButton = (Button)(findViewById(R.id.main_button_skip_next));
		this.stopButton.setOnClickListener(new ControlSecondaryClickListener(this));
		
		// Compared case-insensitively; a missing extra or any other value starts nothing and
		// leaves PreloadManager where it already is.
		String playType = (String) getIntent().getSerializableExtra("playtype");
		
		if (playType != null && playType.equalsIgnoreCase("start")) {
			// 开始
			PreloadManager.getInstance().startFromFirstSlide();
		}else if(playType != null && playType.equalsIgnoreCase("current")){
			PreloadManager.getInstance().startFromCurrentSlide();
		}
		
		// The toast appears whenever auto-play is off, whichever branch above ran.
		if (!PreloadManager.getInstance().isAutoPlay()) {
			Toast.makeText(this, getString(R.string.content_default_no), Toast.LENGTH_LONG)
					.show();
		}		
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// the elapsed-time timer and the event listener go with the screen
		timer.cancel();
		PreloadManager.getInstance().removeEventListener(this);
	}

	/**
	 * onNextPage reaches nextSlide through skipToPrevious, and onPreviousPage reaches
	 * previousSlide through skipToNext.
	 */
	@Override
	public void onNextPage() {
		skipToPrevious();
	}

	@Override
	public void onPreviousPage() {
		skipToNext();
	}

	/**
	 * Vibrates once, then calls nextSlide; reached from onNextPage and the volume-down key.
	 */
	public void skipToPrevious() {
		AudioUtil.vibrateDevice(this);
		PreloadManager.getInstance().nextSlide();
	}

	/**
	 * Vibrates once, then calls previousSlide; reached from onPreviousPage and the volume-up key.
	 */
	public void skipToNext() {
		AudioUtil.vibrateDevice(this);
		PreloadManager.getInstance().previousSlide();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return DialogHelper.inflateMenu(this, R.menu.dialog_main, menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		// Back opens the confirmation dialog instead of closing the screen, and both volume keys
		// are consumed as slide steps, so they never change the volume; other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.showExitDialog();
			handled = true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			this.skipToPrevious();
			handled = true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			this.skipToNext();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// DialogHelper handles the item first; only items it leaves reach the switch, and an
		// unknown id returns false so the framework keeps looking.
		if (!dialog.handleMenuItem(this, item)) {
			switch (item.getItemId()) {
			case R.id.dialog_main_favorite:
				// The remark screen opens only in auto-play mode; otherwise the same toast shown
				// by onCreate appears.
				if (PreloadManager.getInstance().isAutoPlay()) {
					// 打开备注设置页面
					Intent i = new Intent();
					i.setClass(this, RemarkActivity.class);
					this.startActivity(i);
				} else {
					Toast.makeText(this.getApplication(),
							getString(R.string.content_default_no), Toast.LENGTH_LONG).show();
				}
				return true;
			case R.id.dialog_main_exit:				
				// Breaks to the final return true, so the exit item counts as handled.
				showExitDialog();
				break;
			default:
				return false;
			}
		}
		return true;
	}

	final void showExitDialog() {
		// This local builder shadows the dialog field; the two listeners passed below decide what
		// each button does.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.dialog_exit_title);
		dialog.setMessage(R.string.dialog_exit_message);
		
		dialog.setPositiveButton(R.string.dialog_exit_yes,
				new ControlExitDialogListener(this));
		
		dialog.setNegativeButton(R.string.dialog_exit_no,
				new ControlDialogCancelListener(this));
		
		dialog.show();
	}

	@Override
	public void onEvent(int type, int result) {
		// Only event types 8, 12, 14 and 16 are acted on; type 8 first restarts the timer and then
		// falls through to the shared result handling.
		switch (type) {
		case 8:
			// 重新开始计时
			elapsedSeconds = 0;
			// A cancelled java.util.Timer or TimerTask cannot be scheduled again, so both are
			// replaced before the new task is scheduled with a one-second delay and a one-second
			// period.
			timer.cancel();
			task.cancel();
			timer = new Timer();
			task = new ControlTimerTask(this);
			timer.schedule(task, 1000, 1000);
			// 继续处理结果
		case 12:
		case 14:
		case 16:
			// The inner case 8 is a result code, separate from the outer event type 8; result
			// codes not listed are ignored.
			switch (result) {
			case 0:
				this.elapsedText = (TextView) bottomPanel
						.findViewById(R.id.music_elapsed);
				// 设置基本信息
				if (PreloadManager.getInstance().getShowInfo() != null) {
					this.currentTimeText = (TextView) infoPanel
							.findViewById(R.id.music_current_position);
					this.totalTimeText = (TextView) infoPanel
							.findViewById(R.id.music_current_length);
					this.titleText = (TextView) infoPanel
							.findViewById(R.id.music_current_name);
					
					// Appending the int to an empty String turns it into its decimal text.
					String cur = new String();
					cur += PreloadManager.getInstance().getShowInfo().getIndex();
					this.currentTimeText.setText(cur);
					
					String total = "/"
							+ PreloadManager.getInstance().getShowInfo().getSize();					
					this.totalTimeText.setText(total);
					
					this.titleText.setText(PreloadManager.getInstance().getShowInfo().getName());					
				}
				break;
			case 4:
				Toast.makeText(this.getApplication(),
						getString(R.string.network_error), Toast.LENGTH_LONG)
						.show();
				break;
			case 5:
				Toast.makeText(this.getApplication(),
						getString(R.string.network_slow), Toast.LENGTH_LONG)
						.show();
				break;
			case 6:
				Toast.makeText(this.getApplication(),
						getString(R.string.content_broken), Toast.LENGTH_LONG)
						.show();
				break;
			case 7:
				Toast.makeText(this.getApplication(),
						getString(R.string.content_null), Toast.LENGTH_SHORT)
						.show();
				break;
			case 8:
				Toast.makeText(this.getApplication(),
						getString(R.string.content_remote), Toast.LENGTH_SHORT)
						.show();
				break;
			}
			break;
		}
	}

	@Override
	public void onMessage(Message msg) {
		// 消息拦截处理
		switch (msg.what) {
		// Formats elapsedSeconds with TextUtil.formatDuration, so 75 becomes "01:15"; other
		// message codes are ignored.
		case 104:
			// 显示当前的时间轴
			this.elapsedText.setText(TextUtil.formatDuration(elapsedSeconds));
			break;
		}
	}

}
