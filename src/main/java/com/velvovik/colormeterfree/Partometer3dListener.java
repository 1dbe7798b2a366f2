package com.velvovik.colormeterfree;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * @class Partometer3dListener
 * Wrapper around on click event
 */
final class Partometer3dListener implements View.OnClickListener {

	/**
	 * Used only to start activities and to read R.string.market.
	 */
	final CameraActivity activity;
	
	/**
	 * Partometer3dListener(CameraActivity activity)
	 * Class constructor
	 * @param activity CameraActivity object reference
	 */
	Partometer3dListener(final CameraActivity activity) 
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View v) {
		// Open first market application. If failed, open browser.
		Uri uri = Uri.parse("market://details?id=com.velvovik.partometer3d");
		// Tries the market scheme first. When no app resolves it, startActivity throws
		// ActivityNotFoundException and the same listing opens through the R.string.market web
		// prefix.
		Intent openMarketApp = new Intent(Intent.ACTION_VIEW, uri);
		try {
			activity.startActivity(openMarketApp);
		} catch (ActivityNotFoundException marketNotFound) {
			Intent openMarketInBrowser = new Intent(Intent.ACTION_VIEW);
			openMarketInBrowser.setData(Uri.parse(activity.getString(R.string.market) + "details?id=com.velvovik.partometer3d"));
			activity.startActivity(openMarketInBrowser);
		}		
	}
}
