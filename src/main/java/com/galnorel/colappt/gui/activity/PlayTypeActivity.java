/*
 * Lets the user choose how a show starts before opening the control screen. useNewControl, loaded
 * from settings in onCreate, selects ControlActivity2 or ControlActivity and the mode button's
 * icon. The start and current actions pass "start" or "current" as the "playtype" extra, which
 * ControlActivity2 reads to start from the first or the current slide.
 */
package com.galnorel.colappt.gui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galnorel.colappt.R;
import com.galnorel.colappt.core.PreloadManager;
import com.galnorel.colappt.gui.base.BaseActivity;

/**
 * 播放方式选择控制类
 * 主要功能：在播放前选择放映方式
 */
public class PlayTypeActivity extends BaseActivity {

    private Button startButton;
    private Button resumeButton;
    private Button remarkButton;
    private Button modeButton;
    private TextView nameText;

	/**
	 * Chooses which control activity opens. It is overwritten in onCreate from the saved setting.
	 */
	boolean useNewControl = true;

    /**
     * The play type goes in a Bundle under "playtype", the key ControlActivity2.onCreate reads
     * with getSerializableExtra.
     */
    private void startControl(String playType) {
        Intent intent = new Intent();
		if (useNewControl) {
			intent.setClass(this, ControlActivity2.class);
		} else {
			intent.setClass(this, ControlActivity.class);
		}
        Bundle bundle = new Bundle();
        bundle.putSerializable("playtype", playType);
        intent.putExtras(bundle);
        startActivity(intent);
    }
	
	/**
	 * Must be called again whenever useNewControl changes; otherwise the button shows the old
	 * mode.
	 */
	public final void updateModeIcon() {
		if (useNewControl) {
			modeButton.setBackgroundResource(R.drawable.btn_mode_manual);
		} else {
			modeButton.setBackgroundResource(R.drawable.btn_mode_normal);
		}
	}

    public final void onStartClick() {
        startControl("start");
    }

    public final void onCurrentClick() {
        startControl("current");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_playtype);

		// Must be set before updateModeIcon at the end of onCreate, so the icon reflects the
		// saved setting.
		useNewControl = PreloadManager.getInstance().getSettings().isRemarkType();

        nameText = (TextView) findViewById(R.id.name_text_view);

        String currentTitle = "";
        if (PreloadManager.getInstance().getCurrentPresentation() != null) {
            currentTitle = PreloadManager.getInstance().getCurrentPresentation().getTitle();
        }
        // An empty title is shown when no presentation is current.
        nameText.setText(currentTitle);

		startButton = (Button) findViewById(R.id.start_button);
		startButton.setOnClickListener(new PlayTypeStartListener(this));

		resumeButton = (Button) findViewById(R.id.resume_button);
		resumeButton.setOnClickListener(new PlayTypeRetryListener(this));

		remarkButton = (Button) findViewById(R.id.remark_button);
		remarkButton.setOnClickListener(new PlayTypeBackListener(this));
		
		modeButton = (Button) findViewById(R.id.mode_button);
		modeButton.setOnClickListener(new PlayTypeToggleListener(this));
		
		updateModeIcon();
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
}
