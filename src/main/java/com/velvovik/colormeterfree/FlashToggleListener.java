package com.velvovik.colormeterfree;

import android.view.View;

/**
 * @class FlashToggleListener
 * Wrapper around click event on the light button.
 */
final class FlashToggleListener implements View.OnClickListener {
	final CameraActivity activity;

	/**
	 * FlashToggleListener(CameraActivity activity)
	 * Class constructor
	 * @param activity CameraActivity object reference
	 */
	FlashToggleListener(final CameraActivity activity) {
		this.activity = activity;
	}

	/**
	 * onClick(View v)
	 * Switches the torch on or off; the preview restart then updates the button.
	 * @param v view
	 */
	@Override
	public final void onClick(final View v) {
		activity.preview.setTorchEnabled(!activity.preview.isTorchEnabled());
	}
}
