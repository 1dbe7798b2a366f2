package com.velvovik.colormeterfree;

import android.view.KeyEvent;
import android.view.View;

/**
 * @class SnapshotToggleListener
 * Wrapper around click event on the photo button.
 */
final class SnapshotToggleListener implements View.OnClickListener {
	final CameraActivity activity;

	/**
	 * SnapshotToggleListener(CameraActivity activity)
	 * Class constructor
	 * @param activity CameraActivity object reference
	 */
	SnapshotToggleListener(final CameraActivity activity) {
		this.activity = activity;
	}

	/**
	 * onClick(View v)
	 * In the live preview, focuses and takes the picture that becomes the snapshot. In a
	 * snapshot, returns to the live preview as the Back key does.
	 * @param v view
	 */
	@Override
	public final void onClick(final View v) {
		if (activity.preview.getPreviewMode() == PreviewMode.LIVE) {
			activity.preview.triggerAutoFocus();
		} else {
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
	}
}
