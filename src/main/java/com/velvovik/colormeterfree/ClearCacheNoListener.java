package com.velvovik.colormeterfree;

import android.content.DialogInterface;

/**
 * Cancels the clear cache dialog when "No" is clicked.
 */
final class ClearCacheNoListener implements DialogInterface.OnClickListener {
	final MailLongClickListener listener;
	
	/**
	 * ClearCacheNoListener(MailLongClickListener listener)
	 * Class constructor
	 * @param listener MailLongClickListener object reference
	 */
	ClearCacheNoListener(final MailLongClickListener listener) {
		this.listener = listener;
	}

	/**
	 * onClick(DialogInterface dialog, int id)
	 * Click event on No button.
	 * @param dialog Dialog interface object reference
	 * @param id Clicked button
	 */
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// Pressing "No" button cancels the dialog.
		// cancel() rather than dismiss() also fires any cancel listener on the dialog.
		// setCancelable(false) blocks only Back, not this call.
		dialog.cancel();
	}
}
