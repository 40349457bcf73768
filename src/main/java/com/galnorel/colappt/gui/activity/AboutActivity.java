/*
 * Shows the about screen: onCreate loads the about layout, gives a DialogHelper the about message
 * and one primary button, attaches AboutBackListener to that button and renders an HTML string
 * into the about_message text view.
 */
package com.galnorel.colappt.gui.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import com.galnorel.colappt.R;
import com.galnorel.colappt.gui.base.BaseActivity;
import com.galnorel.colappt.gui.base.DialogHelper;

public class AboutActivity extends BaseActivity{

	private TextView linkText;
	private DialogHelper dialog;
	private Button okButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.about);
		
		dialog = new DialogHelper(this);
		dialog.showMessage(getString(R.string.dialog_about_message));
        dialog.showPrimaryButton(R.id.main_button);
        // Passes -1, the value Android uses for no view id, where ControlActivity passes a real
        // button id.
        dialog.showSecondaryButton(-1);
        
        okButton = (Button)(findViewById(R.id.main_button));
        okButton.setOnClickListener(new AboutBackListener(this));
        
        linkText = (TextView)findViewById(R.id.about_message);
        // Html.fromHtml turns the font tags into colored spans, so two parts of the text show in
        // green and red.
        linkText.setText(Html.fromHtml("1.官方网站:http://www.<font color=green>sample</font><font color=red>site</font>.example"));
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
