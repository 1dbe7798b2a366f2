package com.velvovik.colormeterfree;

import android.view.ViewTreeObserver;

/**
 * @class CameraLayoutListener
 * Wrapper around global layout event of the button column.
 */
final class CameraLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final CameraActivity activity;

	/**
	 * CameraLayoutListener(CameraActivity activity)
	 * Class constructor
	 * @param activity CameraActivity object reference
	 */
	CameraLayoutListener(final CameraActivity activity) {
		this.activity = activity;
	}

	/**
	 * onGlobalLayout()
	 * Redraws the overlay in step with the column's new size. invalidate() only draws, so no new
	 * layout pass follows.
	 */
	@Override
	public final void onGlobalLayout() {
		activity.overlayView.invalidate();
	}
}
