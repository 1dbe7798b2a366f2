/*
 * Shows a license error on the UI thread: LicenseResultCallback posts it with the reported error,
 * which is formatted into the application_error string, and the spinner is hidden.
 */
package com.velvovik.colormeterfree.gui;

import android.view.View;

import com.a.a.a.d;
import com.velvovik.colormeterfree.R;

final class ErrorMessageRunnable implements Runnable {
	final LicenseResultCallback owner;
	private final d licenseError;

	ErrorMessageRunnable(LicenseResultCallback owner, d licenseError) {
		this.owner = owner;
		this.licenseError = licenseError;
	}

	public final void run() {
		String result = String.format(
				owner.activity.getString(R.string.application_error),
				licenseError);
		owner.activity.statusLabel.setText(result);
		owner.activity.progressBar.setVisibility(View.INVISIBLE);
	}
}
