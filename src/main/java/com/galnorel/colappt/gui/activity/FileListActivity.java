/*
 * Lists the presentations on the current server and lets the user pick one. refreshFiles clears
 * the selection and sets the access code from the server's remark, or asks for one. It then
 * requests the list from PreloadManager and arms a two-second one-shot timer. Event 4 answers that
 * request: it stops the timer, hides the progress bar, then reloads the list or asks again for the
 * code. Message 103 resends the request while the list is still empty. The activity registers for
 * events in onCreate and unregisters in onDestroy.
 */
package com.galnorel.colappt.gui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.galnorel.colappt.R;
import com.galnorel.colappt.core.EventListener;
import com.galnorel.colappt.core.PreloadManager;
import com.galnorel.colappt.gui.base.BaseActivity;
import com.galnorel.colappt.gui.base.DialogHelper;

import java.util.Timer;

/**
 * 用来管理选择要播放的文件内容
 * 主要功能：文件列表显示和文件选择
 */
public class FileListActivity extends BaseActivity implements EventListener {

    /**
     * The adapter over the presentation list. It is reloaded when event 4 reports success.
     */
    FileListAdapter fileAdapter;

    private ListView fileList;
    DialogHelper titleBar;
    private Button refreshButton;
    private Button backButton;

    /**
     * Compared against 4 in onMessage; at 4 or more, message 103 stops retrying.
     */
    int retryCount = 0;

    private AdapterView.OnItemClickListener itemClickListener = new FileListItemClickListener(this);
    private Timer scanTimer = new Timer();
    private FileListRefreshTask scanTask = new FileListRefreshTask(this);

    /**
     * The EditText goes to FileListCreateListener, which receives it when yes is pressed.
     */
    private void showInputDialog(String message) {
        final EditText inputBox = new EditText(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(message);
        builder.setView(inputBox);

        DialogInterface.OnClickListener okListener = new FileListCreateListener(this, inputBox);
        builder.setPositiveButton(R.string.yes, okListener);

        DialogInterface.OnClickListener cancelListener = new FileListDialogCancelListener(this);
        builder.setNegativeButton(R.string.no, cancelListener);

        builder.show();
    }

    private void showEmptyWarning() {
        // Warns only when the manager holds no presentations, for example after a reload returns
        // an empty list.
        if (PreloadManager.getInstance().getPresentations().size() <= 0) {
            Toast.makeText(this,
                    getString(R.string.no_ppt_file_prompt),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void restartScanTimer() {
        // Both are rebuilt because a cancelled Timer cannot schedule again; the new task runs
        // once, 2000 ms later, not repeatedly.
        scanTimer.cancel();
        scanTask.cancel();
        scanTimer = new Timer();
        scanTask = new FileListRefreshTask(this);
        scanTimer.schedule(scanTask, 2000);
    }

    public final void refreshFiles() {
        PreloadManager.getInstance().clearPresentationSelection();
        // A favorite server without a stored remark has no access code yet, so the user is asked
        // for one instead of sending a request.
        if (PreloadManager.getInstance().getCurrentServer().isFavorite() &&
                PreloadManager.getInstance().getCurrentServer().getRemark().length() == 0) {
            showInputDialog(getString(R.string.begin_studysession));
        } else {
            // A non-favorite server sends an empty access code; a favorite sends its stored
            // remark.
            if (!PreloadManager.getInstance().getCurrentServer().isFavorite()) {
                PreloadManager.getInstance().setAccessCode("");
            } else {
                PreloadManager.getInstance().setAccessCode(PreloadManager.getInstance().getCurrentServer().getRemark());
            }

            PreloadManager.getInstance().requestPresentations();
            titleBar.showProgress(getString(R.string.refreshing_list));
            restartScanTimer();
        }
    }

    @Override
    public final void onEvent(int event, int result) {
        switch (event) {
            case 4:
                // The check is stopped first, so no retry fires after the server has answered,
                // whatever the result.
                scanTimer.cancel();
                scanTask.cancel();
                titleBar.hideProgress();
                switch (result) {
                    case 0:
                        // The adapter reloads from the manager before notifying the list; slide
                        // titles are requested only after a successful list.
                        fileAdapter.reload();
                        fileAdapter.notifyDataSetChanged();
                        showEmptyWarning();
                        PreloadManager.getInstance().requestSlideTitles();
                        break;

                    case 2:
                        // Result 2 reopens the code prompt, with the invalid-code message as its
                        // title.
                        showInputDialog(getString(R.string.invalid_studyprompt));
                        break;

                    case 4:
                        Toast toast = Toast.makeText(getApplication(), getString(R.string.loading_file_prompt), Toast.LENGTH_LONG);
                        // Centered, shifted 40 pixels down.
                        toast.setGravity(Gravity.CENTER, 0, 40);
                        toast.show();
                        break;
                }
                break;
        }
    }

    @Override
    public final void onMessage(Message msg) {
        switch (msg.what) {
            case 101:
                titleBar.hideProgress();
                Toast.makeText(getApplication(), getString(R.string.check_ppts), Toast.LENGTH_SHORT).show();
                break;

            case 103:
                // Below 4 retries, an empty list causes a new request and another 2-second check,
                // and a filled list stops checking. At 4 or more, checking stops, the progress bar
                // hides and the empty warning may show.
                if (retryCount < 4) {
                    if (PreloadManager.getInstance().getPresentations().size() <= 0) {
                        PreloadManager.getInstance().requestPresentations();
                        restartScanTimer();
                    } else {
                        scanTimer.cancel();
                        scanTask.cancel();
                    }
                } else {
                    scanTimer.cancel();
                    scanTask.cancel();
                    titleBar.hideProgress();
                    showEmptyWarning();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_file);

        PreloadManager.getInstance().addEventListener(this);

        titleBar = new DialogHelper(this);
        titleBar.showMessage(getString(R.string.color_studysession));
        titleBar.showPrimaryButton(R.id.top_back_button);
        titleBar.showSecondaryButton(R.id.top_refresh_button);

        fileList = (ListView) findViewById(android.R.id.list);
        fileAdapter = new FileListAdapter(this);
        fileList.setAdapter(fileAdapter);
        fileList.setOnItemClickListener(itemClickListener);
        fileList.setVisibility(View.VISIBLE);

        refreshButton = (Button) findViewById(R.id.top_refresh_button);
        refreshButton.setOnClickListener(new FileListRefreshListener(this));

        backButton = (Button) findViewById(R.id.top_back_button);
        backButton.setOnClickListener(new FileListBackListener(this));

        // Loads the list as soon as the screen is built, after the adapter and title bar exist,
        // since refreshFiles uses both.
        refreshFiles();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return DialogHelper.inflateMenu(this, R.menu.file, menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops the presentation and still reaches super, so the default back handling
        // follows.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PreloadManager.getInstance().stopPresentation();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The title bar handles the item first; only items it leaves go to this switch, and
        // unknown ids return false.
        if (!titleBar.handleMenuItem(this, item)) {
            switch (item.getItemId()) {
                case R.id.menu_refresh_contents:
                    refreshFiles();
                    break;

                default:
                    result = false;
                    break;
            }
        }

        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Invalidated on pause and refreshed in onStart, so the list redraws from current data
        // when the screen returns.
        fileAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        fileAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // the scan check and the event listener go with the screen
        scanTimer.cancel();
        PreloadManager.getInstance().removeEventListener(this);
    }
}
