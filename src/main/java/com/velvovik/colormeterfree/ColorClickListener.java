package com.velvovik.colormeterfree;

import android.view.View;

/**
 * @class ColorClickListener
 * Wrapper around click event on ColorView in CameraActivity
 * to enable or disable continuous color sampling.
 */
final class ColorClickListener implements View.OnClickListener {
	final CameraActivity activity;
	/**
	 * ColorClickListener
	 * Class constructor
	 * @param activity CameraActivity object reference
	 */
	ColorClickListener(final CameraActivity activity) {
		this.activity = activity;
	}

	/**
	 * onClick(View v) 
	 * Click event on ColorView changes state of color
	 * sampling. If on, stops updating color, if off,
	 * starts updating color. 
	 */
	@Override
	public final void onClick(final View v) {
		// Toggle only in live mode while the preview is live.
		if (activity.preview.getPreviewMode() == PreviewMode.LIVE && activity.preview.isPreviewLive()) {
			// Flips colorUpdatesEnabled. Clicks in SNAPSHOT mode, or while the preview is not
			// live, leave it unchanged.
			activity.colorUpdatesEnabled = !activity.colorUpdatesEnabled;
		}				 
	}
}
