/*
 * Drives a running slide show from the phone by laying out the control screen, turning swipes and
 * volume keys into next or previous slide requests on the PreloadManager singleton, and reacting
 * to the events that manager reports back. onCreate registers the activity as an event listener,
 * keeps the screen awake and silences the ringer. It then uses the "playtype" extra to start the
 * show from the first or the current slide. onEvent restarts a one-second timer on event 8 and
 * rebuilds the carousel or shows status toasts, while onMessage redraws the elapsed-time label.
 * onDestroy cancels the timer and unregisters, so events stop reaching a destroyed screen.
 */
package com.galnorel.colappt.gui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnorel.colappt.R;
import com.galnorel.colappt.core.EventListener;
import com.galnorel.colappt.core.PreloadManager;
import com.galnorel.colappt.gui.base.ApplicationEx;
import com.galnorel.colappt.gui.base.BaseActivity;
import com.galnorel.colappt.gui.base.CarouselView;
import com.galnorel.colappt.gui.base.DialogHelper;
import com.galnorel.colappt.gui.base.PageChangeListener;
import com.galnorel.colappt.util.AudioUtil;
import com.galnorel.colappt.util.TextUtil;

import java.util.Timer;

/**
 * 基于PageChangeListener接口的播放控制类
 * 主要功能：播放过程的处理
 */
public class ControlActivity2 extends BaseActivity implements EventListener, PageChangeListener {

    private View topPanel;
    View infoPanel;
    View headerPanel;
    private View leftPanel;
    private View rightPanel;
    private CarouselView itemGrid;
    View statusPanel;
    View emptyHint;
    View contentScroll;
    /**
     * Adapter data for the carousel before the show size is known: one entry gives one page, and
     * result 0 of a show event replaces it.
     */
    private final String[] pageNames = {"1"};

    TextView titleText;
    TextView timeText;
    TextView totalText;
    TextView remainText;
    TextView elapsedText;

    /**
     * Reset to 0 on event 8 and formatted into elapsedText on message 104; this class otherwise
     * only reads it.
     */
    int elapsedSeconds = 0;
    /**
     * Holds the ringer mode read in onCreate just before the device is silenced; -1 until then.
     */
    int playMode = -1;
    /**
     * Timer and task are replaced together on event 8, because a cancelled Timer takes no new
     * tasks and a TimerTask can be scheduled only once.
     */
    Timer timer = new Timer();
    ControlActivity2RefreshTask elapsedTask = new ControlActivity2RefreshTask(this);

    private Button firstButton;
    private Button secondButton;
    private Button thirdButton;
    private Button fourthButton;

    private DialogHelper titleBar;

    // Inflates the remark panel and fills in the page and remark info of the current show
    static void initRemarkViews(ControlActivity2 activity) {
        activity.statusPanel = View.inflate(activity, 2130903045, null);
        // headerPanel and infoPanel are looked up here, not inflated, so this must run after
        // onCreate has built them, or these lookups throw NullPointerException.
        activity.elapsedText = (TextView) activity.headerPanel.findViewById(2131296268);
        activity.titleText = (TextView) activity.statusPanel.findViewById(2131296272);
        // With no show info, the title, page and name labels keep whatever they held before.
        if (PreloadManager.getInstance().getShowInfo() != null) {
            activity.titleText.setText(PreloadManager.getInstance().getShowInfo().getPath());
            activity.timeText = (TextView) activity.infoPanel.findViewById(2131296274);
            activity.totalText = (TextView) activity.infoPanel.findViewById(2131296275);
            activity.remainText = (TextView) activity.infoPanel.findViewById(2131296273);
            // For index 3 of a 12-slide show the labels read "3" and "/12", with the show name in
            // remainText.
            String currentPage = "" + PreloadManager.getInstance().getShowInfo().getIndex();
            activity.timeText.setText(currentPage);
            String pageCount = "/" + PreloadManager.getInstance().getShowInfo().getSize();
            activity.totalText.setText(pageCount);
            activity.remainText.setText(PreloadManager.getInstance().getShowInfo().getName());
        }
        activity.emptyHint = activity.statusPanel.findViewById(2131296270);
        activity.contentScroll = (ScrollView) activity.statusPanel.findViewById(2131296271);
        if (PreloadManager.getInstance().getShowInfo() != null) {
            // An empty path means the slide has no remark, so the empty hint replaces the scroll
            // area. With no show info, neither visibility is changed.
            if (PreloadManager.getInstance().getShowInfo().getPath().length() == 0) {
                activity.emptyHint.setVisibility(View.VISIBLE);
                activity.contentScroll.setVisibility(View.GONE);
            } else {
                activity.emptyHint.setVisibility(View.GONE);
                activity.contentScroll.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reached from the back key; the dialog itself changes nothing, and the yes and no listeners
     * decide what happens.
     */
    final void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.prompt);
        builder.setMessage(R.string.alert_stop);

        DialogInterface.OnClickListener okListener = new ControlActivity2ExitDialogListener(this);
        builder.setPositiveButton(R.string.yes, okListener);

        DialogInterface.OnClickListener cancelListener = new ControlActivity2CancelListener(this);
        builder.setNegativeButton(R.string.no, cancelListener);

        builder.show();
    }

    @Override
    public final void onNextPage() {
        skipForward();
    }

    @Override
    public final void onEvent(int event, int result) {
        switch (event) {
            // Event 8 has no break, so after restarting the timer it also runs the result switch
            // shared with events 12, 14 and 16.
            case 8:
                elapsedSeconds = 0;
                timer.cancel();
                elapsedTask.cancel();
                timer = new Timer();
                elapsedTask = new ControlActivity2RefreshTask(this);
                // First tick one second after the event, then one every second.
                timer.schedule(elapsedTask, 1000, 1000);

            case 12:
            case 14:
            case 16:
                switch (result) {
                    case 0:
                        if (PreloadManager.getInstance().getShowInfo() != null) {
                            // This code uses only the array's length, so a 20-slide show gives 20
                            // carousel pages.
                            String[] pageTitles = new String[PreloadManager.getInstance().getShowInfo().getSize()];
                            itemGrid.setAdapter(new ControlActivity2ListAdapter(this, getApplicationContext(), pageTitles));
                        }
                        titleText.setFocusable(true);
                        break;

                    case 4:
                        // Results 4 to 8 each show a status toast, 7 and 8 briefly and the rest
                        // long; other results do nothing.
                        Toast.makeText(getApplication(), getString(R.string.loading_file_prompt), Toast.LENGTH_LONG).show();
                        break;

                    case 5:
                        Toast.makeText(getApplication(), getString(R.string.presentation_paused), Toast.LENGTH_LONG).show();
                        break;

                    case 6:
                        Toast.makeText(getApplication(), getString(R.string.presentation_resumed), Toast.LENGTH_LONG).show();
                        break;

                    case 7:
                        Toast.makeText(getApplication(), getString(R.string.presentation_stopped), Toast.LENGTH_SHORT).show();
                        break;

                    case 8:
                        Toast.makeText(getApplication(), getString(R.string.presentation_ended), Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public final void onMessage(Message msg) {
        // 104 is the only message handled; any other what value is ignored.
        switch (msg.what) {
            case 104:
                elapsedText.setText(TextUtil.formatDuration(elapsedSeconds));
                break;
        }
    }

    @Override
    public final void onPreviousPage() {
        skipBackward();
    }

    /**
     * Shared by the carousel's onNextPage callback and the volume-down key; each request vibrates
     * as feedback.
     */
    public final void skipForward() {
        PreloadManager.getInstance().nextSlide();
        AudioUtil.vibrateDevice(this);
    }

    public final void skipBackward() {
        PreloadManager.getInstance().previousSlide();
        AudioUtil.vibrateDevice(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is to set the screen up always on
        this.getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Paired with removeEventListener in onDestroy.
        PreloadManager.getInstance().addEventListener(this);

        // Read before setSilentMode so that playMode holds the ringer mode from before the show.
        playMode = AudioUtil.getRingerMode(this);
        AudioUtil.setSilentMode(this);

        // Stacked top to bottom as topPanel, infoPanel, leftPanel, carousel, rightPanel,
        // headerPanel.
        topPanel = View.inflate(this, R.layout.dialog_invite, null);
        infoPanel = View.inflate(this, R.layout.activity_controlremark, null);
        headerPanel = View.inflate(this, R.layout.activity_filerow, null);

        // The footer layout is inflated twice because one view can have only one parent, and it
        // appears both above and below the carousel.
        leftPanel = View.inflate(this, R.layout.activity_filefooter, null);
        rightPanel = View.inflate(this, R.layout.activity_filefooter, null);

        itemGrid = new CarouselView(this);
        // With this activity as page listener, swipes call onNextPage and onPreviousPage; looping
        // is disabled so swiping past the last page does not wrap.
        itemGrid.setOnPageChangeListener(this);
        itemGrid.setBackgroundColor(Color.WHITE);
        itemGrid.resetDragOffset();
        itemGrid.disableLooping();
        itemGrid.setAdapter(new ControlActivity2SpinnerAdapter(this, getApplicationContext(), pageNames));

        LinearLayout contentLayout = new LinearLayout(getApplicationContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.WHITE);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        contentLayout.addView(topPanel, layoutParams);
        contentLayout.addView(infoPanel, layoutParams);
        contentLayout.addView(leftPanel, layoutParams);

        // Height of the slide area depends on the screen class reported by the application
        LinearLayout.LayoutParams gridParams = null;
        // Heights are in pixels: mode 101 gives 280, 102 gives 486, 103 gives 520 and 104 gives
        // 600.
        if (ApplicationEx.getInstance().getScreenMode() == 101) {
            gridParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 280);
        } else if (ApplicationEx.getInstance().getScreenMode() == 102) {
            gridParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 486);
        } else if (ApplicationEx.getInstance().getScreenMode() == 103) {
            gridParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 520);
        } else if (ApplicationEx.getInstance().getScreenMode() == 104) {
            gridParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 600);
        }
        contentLayout.addView(itemGrid, gridParams);

        contentLayout.addView(rightPanel, layoutParams);
        contentLayout.addView(headerPanel, layoutParams);

        setContentView(contentLayout);
        // Stays empty when no presentation is current, so the title bar shows a blank message.
        String currentTitle = "";
        if (PreloadManager.getInstance().getCurrentPresentation() != null) {
            currentTitle = PreloadManager.getInstance().getCurrentPresentation().getTitle();
        }

        // Assign TitleBar
        titleBar = new DialogHelper(this);
        titleBar.showMessage(currentTitle);
        titleBar.showPrimaryButton(R.id.top_back_button);
        titleBar.showSecondaryButton(R.id.top_menu_button);

        // Looked up after setContentView and the title bar setup, since findViewById searches the
        // view hierarchy those build.
        firstButton = (Button) findViewById(R.id.top_back_button);
        firstButton.setOnClickListener(new ControlActivity2PrimaryClickListener(this));

        secondButton = (Button) findViewById(R.id.top_menu_button);
        secondButton.setOnClickListener(new ControlActivity2SecondaryClickListener(this));

        thirdButton = (Button) findViewById(R.id.update_button);
        thirdButton.setOnClickListener(new ControlActivity2TertiaryClickListener(this));

        fourthButton = (Button) findViewById(R.id.file_button);
        fourthButton.setOnClickListener(new ControlActivity2ConnectionListClickListener(this));

        // Compared case-insensitively; a missing or other value leaves the show where
        // PreloadManager has it.
        String playtype = (String) this.getIntent().getSerializableExtra("playtype");
        if (playtype != null && playtype.equalsIgnoreCase("start")) {
            PreloadManager.getInstance().startFromFirstSlide();
        } else if (playtype != null && playtype.equalsIgnoreCase("current")) {
            PreloadManager.getInstance().startFromCurrentSlide();
        }

        if (!PreloadManager.getInstance().isAutoPlay()) {
            Toast.makeText(this,
                    getString(R.string.pref_update_url_warning),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handled keys return true, so the system neither changes the volume nor runs its default
        // back handling.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            skipForward();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            skipBackward();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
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

}
