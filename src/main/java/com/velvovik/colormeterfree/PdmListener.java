/*
 * Opens the store listing for a fixed package id when the device reports API level 8 or higher. If
 * no store app handles the market URI, it opens the web listing instead. Older devices only get a
 * toast through the activity's ImageStore.
 */
package com.velvovik.colormeterfree;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

final class PdmListener implements View.OnClickListener {

	final CameraActivity activity;
	
	PdmListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// If build SDK >= 8 run Google Play market, otherwise show a message. 
		Integer sdkVersion = Integer.parseInt(Build.VERSION.SDK);
    	// Build.VERSION.SDK is a string, hence the parse; FROYO is 8, so for example SDK 7 takes
    	// the message branch.
    	if (sdkVersion >= Build.VERSION_CODES.FROYO) {			
			// Open first market application. If failed, open browser.
			Uri uri = Uri.parse("market://details?id=com.velvovik.pupildistancemeter");
			Intent openMarketApp = new Intent(Intent.ACTION_VIEW, uri);
			try {
				activity.startActivity(openMarketApp);
			} catch (ActivityNotFoundException marketNotFound) {
				Intent openMarketInBrowser = new Intent(Intent.ACTION_VIEW);
				openMarketInBrowser.setData(Uri.parse(activity.getString(R.string.market) + "details?id=com.velvovik.pupildistancemeter"));
				activity.startActivity(openMarketInBrowser);
			}		
		} else {
			activity.imageStore.showMessage("PupilDistanceMeter requires Android 2.2 and up.");
		}
	}
}
