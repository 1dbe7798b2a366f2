package com.velvovik.colormeterfree;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * @class RateAppListener
 * Wrapper around click event. 
 */
final class RateAppListener implements View.OnClickListener {
	final CameraActivity activity;
	
	/**
	 * RateAppListener(CameraActivity activity)
	 * Class constructor
	 * @param activity CameraActivity object reference
	 */	
	RateAppListener(final CameraActivity activity) {
		this.activity = activity;
	}

	/**
	 * onClick(View v)
	 * Click event on rate app button.
	 * @param v View
	 */	
	@Override
	public final void onClick(final View v) {
		// The share dialog is closed first so that it is not left open over the store page.
		if (activity.shareDialog.isShowing()) {
			activity.shareDialog.dismiss();
		}
		/**
		 * Open first market application. If failed, open browser.
		 */
		Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
		// Tries the market scheme first. If no app handles it, ActivityNotFoundException leads to
		// the R.string.market web prefix plus details?id= and this app's package name.
		Intent openMarketApp = new Intent(Intent.ACTION_VIEW, uri);
		try {
			activity.startActivity(openMarketApp);
		} catch (ActivityNotFoundException marketNotFound) {
			Intent openMarketInBrowser = new Intent(Intent.ACTION_VIEW);
			openMarketInBrowser.setData(Uri.parse(activity.getString(R.string.market) + "details?id=" + activity.getPackageName()));
			activity.startActivity(openMarketInBrowser);
		}				 
	}
}
