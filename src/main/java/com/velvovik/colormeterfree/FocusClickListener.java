package com.velvovik.colormeterfree;

import android.view.View;

/**
 * @class FocusClickListener
 * Wrapper around click event on the focus button.
 */
final class FocusClickListener implements View.OnClickListener {
	final CameraActivity activity;

	/**
	 * FocusClickListener(CameraActivity activity)
	 * Class constructor
	 * @param activity CameraActivity object reference
	 */
	FocusClickListener(final CameraActivity activity) {
		this.activity = activity;
	}

	/**
	 * onClick(View v)
	 * Runs one autofocus of the camera.
	 * @param v view
	 */
	@Override
	public final void onClick(final View v) {
		activity.preview.startAutoFocus();
	}
}
