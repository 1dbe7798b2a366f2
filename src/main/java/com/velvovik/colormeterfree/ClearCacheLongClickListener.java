package com.velvovik.colormeterfree;

import android.view.View;

/**
 * @class ClearCacheLongClickListener
 * Wrapper around long click event on the save button.
 */
final class ClearCacheLongClickListener implements View.OnLongClickListener {
	final CameraActivity activity;

	/**
	 * ClearCacheLongClickListener(CameraActivity activity)
	 * Class constructor
	 * @param activity CameraActivity object reference
	 */
	ClearCacheLongClickListener(final CameraActivity activity) {
		this.activity = activity;
	}

	/**
	 * onLongClick(View v)
	 * Deletes the saved screenshots and says so.
	 * @param v view
	 */
	@Override
	public final boolean onLongClick(final View v) {
		CameraActivity.clearScreenshots();
		activity.imageStore.showMessage(activity.getString(R.string.screenshots_cleared));
		// Consumes the long click, so no ordinary click follows on the same view.
		return true;
	}
}
