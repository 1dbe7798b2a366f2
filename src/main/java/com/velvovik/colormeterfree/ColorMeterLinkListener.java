package com.velvovik.colormeterfree;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

/**
 * Defines the action performed when the user clicks the ColorMeter link.
 */
final class ColorMeterLinkListener implements View.OnClickListener {
	final CameraActivity activity;

	ColorMeterLinkListener(CameraActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		// Build.VERSION.SDK is a string; parseInt throws NumberFormatException if it is not
		// numeric. Below ECLAIR_MR1 no intent is started and only a message is shown.
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR_MR1) {
			Uri uri = Uri
					.parse("market://details?id=com.velvovik.colormeter");
			Intent market = new Intent(Intent.ACTION_VIEW, uri);
			try {
				activity.startActivity(market);
			} catch (ActivityNotFoundException anfe) {
				// If Google Play is not installed
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(activity.getString(R.string.market)
						+ "details?id=com.velvovik.colormeter"));
				activity.startActivity(intent);
			}
		} else
			activity.imageStore
					.showMessage("ColorMeter requires Android 2.0 and up.");
	}
}
