/*
 * Closes the VtpLCRActivity buy screen by finishing that activity when the exit button is clicked.
 */
package com.velvovik.colormeterfree.gui;

import android.view.View;

final class ExitClickListener implements View.OnClickListener {
	final VtpLCRActivity activity;

	ExitClickListener(VtpLCRActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.finish();
	}
}
