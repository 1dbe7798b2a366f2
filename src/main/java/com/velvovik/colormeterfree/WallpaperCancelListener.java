package com.velvovik.colormeterfree;

import android.content.DialogInterface;

/**
 * @class WallpaperCancelListener
 * Wrapper around dialog Cancel button event.
 */
final class WallpaperCancelListener implements DialogInterface.OnClickListener {
	final ColorLongClickListener listener;
	
	/**
	 * WallpaperCancelListener(final ColorLongClickListener listener) 
	 * Class constructor
	 * @param listener ColorLongClickListener object reference
	 */
	WallpaperCancelListener(final ColorLongClickListener listener) {
		this.listener = listener;
	}
	
	/**
	 * onClick(DialogInterface dialog, int id)
	 * Click event on Cancel button.
	 * @param dialog Dialog interface
	 * @param id button id
	 */
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// Pressing "Cancel" button cancels the dialog.
		// cancel() fires any OnCancelListener on the dialog before dismissing, which dismiss()
		// alone would not. setCancelable(false) does not block it.
		dialog.cancel();
	}				
}
