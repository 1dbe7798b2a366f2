package com.velvovik.colormeterfree;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

/**
 * @class ShareScreenshotListener
 * Wrapper around click event on the mail button.
 */
final class ShareScreenshotListener implements View.OnClickListener {
	final CameraActivity activity;

	/**
	 * ShareScreenshotListener(CameraActivity activity)
	 * Class constructor
	 * @param activity CameraActivity object reference
	 */
	ShareScreenshotListener(final CameraActivity activity) {
		this.activity = activity;
	}

	/**
	 * onClick(View v)
	 * Saves a screenshot into the e-mail cache that clearEmailCache empties, then offers it to
	 * the apps that can send it.
	 * @param v view
	 */
	@Override
	public final void onClick(final View v) {
		final File file = activity.saveScreenshot("/DCIM/com.velvovik.colormeterfree/email", "email_");
		if (file == null) {
			activity.imageStore.showMessage(activity.getString(R.string.screenshot_failed));
			return;
		}
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("image/jpeg");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.share_subject));
		sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.share_chooser_title)));
	}
}
