package com.velvovik.colormeterfree;

import android.app.AlertDialog;
import android.view.View;

/**
 * @class ColorLongClickListener
 * Wrapper around long touch event.
 */
final class ColorLongClickListener implements View.OnLongClickListener {
	final CameraActivity activity;
	
	/**
	 * ColorLongClickListener(CameraActivity activity)
	 * Class constructor
	 * @param activity CameraActivity object reference
	 */
	ColorLongClickListener(final CameraActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * onLongClick(View v)
	 * On long touch event on color view, asks to confirm
	 * setting the wallpaper.
	 */			
	@Override
	public final boolean onLongClick(final View v) {					
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.message_wallpaper_dialog_title);
		// The dialog is not cancelable, so only OK or Cancel closes it. OK calls
		// CameraActivity.setColorWallpaper with this listener's activity.
		builder.setMessage(R.string.message_wallpaper_dialog_text)		
		.setCancelable(false)
		.setPositiveButton(R.string.message_wallpaper_dialog_ok_btn, new WallpaperOkListener(this))
		.setNegativeButton(R.string.message_wallpaper_dialog_cancel_btn, new WallpaperCancelListener(this));
		
		final AlertDialog alert = builder.create();
		alert.show();	
		// Returning true consumes the long click, so no ordinary click follows on the same view.
		return true;
	}

}
