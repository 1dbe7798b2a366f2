/*
 * Opens the store page for the distancometer package when the view is clicked, first through a
 * market: URI and, when no installed activity can handle that URI, through an address built from
 * the market string resource.
 */
package com.velvovik.colormeterfree;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Defines the action performed when the user clicks the Distancometer link.
 */
final class DistancometerLinkListener implements View.OnClickListener {
	final CameraActivity activity;

	DistancometerLinkListener(CameraActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		Uri uri = Uri
				.parse("market://details?id=com.velvovik.distancometer");
		Intent market = new Intent(Intent.ACTION_VIEW, uri);
		// ActivityNotFoundException is what startActivity throws when nothing handles the market:
		// scheme, which is what selects the second intent.
		try {
			activity.startActivity(market);
		} catch (ActivityNotFoundException anfe) {
			// If Google Play is not installed
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(activity.getString(R.string.market)
					+ "details?id=com.velvovik.distancometer"));
			activity.startActivity(intent);
		}
	}
}
