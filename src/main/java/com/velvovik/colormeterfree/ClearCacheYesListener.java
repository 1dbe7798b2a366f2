package com.velvovik.colormeterfree;

import android.content.DialogInterface;

/**
 * Clears the e-mail cache when "Yes" is clicked.
 */
final class ClearCacheYesListener implements DialogInterface.OnClickListener {
	final MailLongClickListener listener;

	/**
	 * ClearCacheYesListener(MailLongClickListener listener)
	 * Class constructor
	 * @param listener MailLongClickListener object reference
	 */
	ClearCacheYesListener(final MailLongClickListener listener) {
		this.listener = listener;
	}

	/**
	 * onClick(DialogInterface dialog, int id)
	 * Click event on Yes button.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// Static call. AlertDialog dismisses itself after a button click, so no dismiss is needed
		// here.
		CameraActivity.clearEmailCache();
	}		
}
