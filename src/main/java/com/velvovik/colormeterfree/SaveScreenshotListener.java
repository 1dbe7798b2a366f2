package com.velvovik.colormeterfree;

import android.view.View;

import java.io.File;

/**
 * @class SaveScreenshotListener
 * Wrapper around click event on the save button.
 */
final class SaveScreenshotListener implements View.OnClickListener {
	final CameraActivity activity;

	/**
	 * SaveScreenshotListener(CameraActivity activity)
	 * Class constructor
	 * @param activity CameraActivity object reference
	 */
	SaveScreenshotListener(final CameraActivity activity) {
		this.activity = activity;
	}

	/**
	 * onClick(View v)
	 * Saves a screenshot and tells where it went, or that saving failed.
	 * @param v view
	 */
	@Override
	public final void onClick(final View v) {
		final File file = activity.saveScreenshot();
		if (file != null) {
			activity.imageStore.showMessage(activity.getString(R.string.screenshot_saved, file.getPath()));
		} else {
			activity.imageStore.showMessage(activity.getString(R.string.screenshot_failed));
		}
	}
}
