/*
 * Shows the current show's remark text full screen, read from the show info path, the same field
 * ControlActivity2 fills its remark panel from.
 */
package com.galnorel.colappt.gui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galnorel.colappt.R;
import com.galnorel.colappt.core.PreloadManager;
import com.galnorel.colappt.gui.base.BaseActivity;
import com.galnorel.colappt.gui.base.DialogHelper;

/**
 * 基于Activity类，显示聚合的备注信息
 * 主要功能：显示备注信息
 */
public class RemarkActivity extends BaseActivity {
    private DialogHelper titleBar;

    private Button backButton;
    private TextView remarkText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_remark);

        titleBar = new DialogHelper(this);
        titleBar.showMessage(getString(R.string.concat_remark));
        titleBar.showPrimaryButton(R.id.top_back_button);
        titleBar.showSecondaryButton(-1);

        backButton = (Button) findViewById(R.id.top_back_button);
        backButton.setOnClickListener(new RemarkBackListener(this));

        remarkText = (TextView) findViewById(R.id.remark_text);

        // With no show info nothing is shown; an empty path gives a centered toast instead of
        // text.
        if (PreloadManager.getInstance().getShowInfo() != null) {
            if (PreloadManager.getInstance().getShowInfo().getPath().length() > 0) {
                remarkText.setText(PreloadManager.getInstance().getShowInfo().getPath());
            } else {
                Toast toast = Toast.makeText(getApplication(), getString(R.string.no_remark), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }
}
