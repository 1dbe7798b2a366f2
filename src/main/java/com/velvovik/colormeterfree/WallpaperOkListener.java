package com.velvovik.colormeterfree;

import android.content.DialogInterface;

/**
 * @class WallpaperOkListener
 * Wrapper around dialog OK button event.
 */
final class WallpaperOkListener implements DialogInterface.OnClickListener {
	final ColorLongClickListener listener;
	
	/**
	 * WallpaperOkListener(ColorLongClickListener listener)
	 * Class constructor
	 * @param listener ColorLongClickListener object reference
	 */
	WallpaperOkListener(final ColorLongClickListener listener) {
		this.listener = listener;
	}
	
	/**
	 * onClick(dialog, id)
	 * Click event on OK button.
	 * @param dialog Dialog interface
	 * @param id button id
	 */
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// The activity is reached through the long-click listener and passed explicitly to the
		// static call. The dialog dismisses itself after the click.
		CameraActivity.setColorWallpaper(listener.activity);
	}				
}
