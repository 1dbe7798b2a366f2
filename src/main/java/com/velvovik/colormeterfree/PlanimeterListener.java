/*
 * Opens the store listing for a fixed package id with no API-level check, and retries through the
 * R.string.market web prefix when no activity handles the market URI.
 */
package com.velvovik.colormeterfree;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * @class PlanimeterListener
 * Wrapper around click event.
 */
final class PlanimeterListener implements View.OnClickListener {	

	final CameraActivity activity;
	
	PlanimeterListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// Open first market application. If failed, open browser.
		Uri uri = Uri.parse("market://details?id=com.velvovik.planimeter");
		Intent openMarketApp = new Intent(Intent.ACTION_VIEW, uri);
		try {
			activity.startActivity(openMarketApp);
		} catch (ActivityNotFoundException marketNotFound) {
			Intent openMarketInBrowser = new Intent(Intent.ACTION_VIEW);
			// The web URL is the R.string.market string followed by the same details query, so
			// both intents target one listing.
			openMarketInBrowser.setData(Uri.parse(activity.getString(R.string.market) + "details?id=com.velvovik.planimeter"));
			activity.startActivity(openMarketInBrowser);
		}	
	}
}
