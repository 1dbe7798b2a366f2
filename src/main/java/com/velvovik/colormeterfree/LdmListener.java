package com.velvovik.colormeterfree;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

final class LdmListener implements View.OnClickListener {

	final CameraActivity activity;
	/**
	 * LdmListener(final CameraActivity activity)
	 * Class constructor
	 * @param activity CameraActivity object reference
	 */
	LdmListener(final CameraActivity activity) {
		this.activity = activity;
	}

	/**
	 * onClick(View v)
	 * Click event on LDM button.
	 * @param v view
	 */
	@Override
	public final void onClick(View v) {
		// If build SDK >= 8 run Google Play market, otherwise show a message. 
		Integer sdkVersion = Integer.parseInt(Build.VERSION.SDK);
    	// SDK is a string field, parsed on each click. Below FROYO the store is not opened and
    	// only a toast is shown.
    	if (sdkVersion >= Build.VERSION_CODES.FROYO) {			
			// Open first market application. If failed, open browser.
			Uri uri = Uri.parse("market://details?id=com.velvovik.laserdistancemeter");
			Intent openMarketApp = new Intent(Intent.ACTION_VIEW, uri);
			try {
				// Falls back to the web prefix from R.string.market when no app handles the market
				// scheme.
				activity.startActivity(openMarketApp);
			} catch (ActivityNotFoundException marketNotFound) {
				Intent openMarketInBrowser = new Intent(Intent.ACTION_VIEW);
				openMarketInBrowser.setData(Uri.parse(activity.getString(R.string.market) + "details?id=com.velvovik.laserdistancemeter"));
				activity.startActivity(openMarketInBrowser);
			}		
		} else {
			activity.imageStore.showMessage("LaserDistanceMeter requires Android 2.2 and up.");
		}
	}
}
