package com.velvovik.colormeterfree.gui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;

import com.velvovik.colormeterfree.R;

/**
 * Buy screen shown when access is refused. Buy opens this package's store page, and Exit closes
 * the screen.
 */
public class VtpLCRActivity extends Activity {
	Button buyButton; // The buy button object
	Button exitButton; // The exit button object

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain buy_button and exit_button, or the listener calls below throw.
		setContentView(R.layout.lca_ans);
		// Initialize the interface references
		buyButton = (Button) findViewById(R.id.buy_button);
		exitButton = (Button) findViewById(R.id.exit_button);
		// Force portrait orientation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Wire the button locals
		buyButton.setOnClickListener(new BuyClickListener(this));

		exitButton.setOnClickListener(new ExitClickListener(this));
	}
}
