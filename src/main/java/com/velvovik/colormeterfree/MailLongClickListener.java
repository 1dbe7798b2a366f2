package com.velvovik.colormeterfree;

import android.app.AlertDialog;
import android.view.View;

/**
 * Asks whether to clear the e-mail cache.
 */
final class MailLongClickListener implements View.OnLongClickListener {
	final CameraActivity activity;
	/**
	 * MailLongClickListener(CameraActivity activity)
	 * Constructor
	 */
	MailLongClickListener(final CameraActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * onLongClick()
	 * On long click event on email button, show a dialog
	 * asking to clear the e-mail cache.
	 */
	@Override
	public final boolean onLongClick(final View v) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Clear Cache");
		// setCancelable(false) means Back cannot dismiss the dialog; only Yes or No closes it.
		builder.setMessage("Do you want to clear e-mail cache?")
		.setCancelable(false)
		.setPositiveButton("Yes", new ClearCacheYesListener(this))
		.setNegativeButton("No", new ClearCacheNoListener(this));
		final AlertDialog alert = builder.create();
		alert.show();
		// Returning true consumes the long click, so no ordinary click follows on the same view.
		return true;
	}		
}
