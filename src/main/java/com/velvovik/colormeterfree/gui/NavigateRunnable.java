/*
 * Chooses the next screen after a license result. It opens CameraActivity when allowed is set and
 * the code is R.string.allow, and otherwise the VtpLCRActivity buy screen.
 */
package com.velvovik.colormeterfree.gui;

import android.content.Intent;

import com.velvovik.colormeterfree.CameraActivity;
import com.velvovik.colormeterfree.R;

final class NavigateRunnable implements Runnable {
	final VtpLCIActivity activity;

	NavigateRunnable(VtpLCIActivity activity, int code) {
		this.activity = activity;
		this.resultCode = code;
	}

	private final int resultCode; // Stores the result for later action

	public final void run() {
		if (activity.allowed && this.resultCode == R.string.allow) {
			// Allow the user in
			Intent intent = new Intent(activity.getApplicationContext(),
					CameraActivity.class);
			intent.putExtra("rtcX", "lcwdars");
			activity.startActivity(intent);
			activity.finish();
		}
		// The two checks are independent; with allowed true and a code that is neither allow nor
		// dont_allow, no branch runs and the current screen stays.
		if (activity.allowed == false
				|| this.resultCode == R.string.dont_allow) {
			// Display the buy screen
			Intent intent = new Intent(activity.getApplicationContext(),
					VtpLCRActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
	}
}
