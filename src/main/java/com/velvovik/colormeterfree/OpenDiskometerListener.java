package com.velvovik.colormeterfree;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * @class OpenDiskometerListener
 * Wrapper around click event.
 */
final class OpenDiskometerListener implements View.OnClickListener {
	
	/**
	 * Used only to start activities and to read R.string.market.
	 */
	final CameraActivity activity;
	/**
	 * OpenDiskometerListener(CameraActivity activity)
	 * Class constructor
	 * @param activity CameraActivity object reference
	 */	
	OpenDiskometerListener(CameraActivity activity) {
		this.activity = activity;
	}

	/**
	 * onClick(View v)
	 * @param v View
	 */	
	@Override
	public final void onClick(final View v) {
		// Open first market application. If failed, open browser.
		Uri uri = Uri.parse("market://details?id=com.velvovik.diskometer");
		// Tries the market scheme first. When no app resolves it, startActivity throws
		// ActivityNotFoundException and the same listing opens through the R.string.market web
		// prefix.
		Intent openMarketApp = new Intent(Intent.ACTION_VIEW, uri);
		try {
			activity.startActivity(openMarketApp);
		} catch (ActivityNotFoundException marketNotFound) {
			Intent openMarketInBrowser = new Intent(Intent.ACTION_VIEW);
			openMarketInBrowser.setData(Uri.parse(activity.getString(R.string.market) + "details?id=com.velvovik.diskometer"));
			activity.startActivity(openMarketInBrowser);
		}	
	}
}
