package com.velvovik.colormeterfree;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

/**
 * @class MapTrackListener
 * Wrapper around click event.
 */
final class MapTrackListener implements View.OnClickListener {

	final CameraActivity activity;
	
	MapTrackListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// If build SDK >= 8 run Google Play market, otherwise open Google Play application on web. 
		Integer sdkVersion = Integer.parseInt(Build.VERSION.SDK);
    	// Unlike the other listeners, below FROYO the web listing is still opened, and the toast
    	// is shown as well.
    	if (sdkVersion >= Build.VERSION_CODES.FROYO) {
    		// Open first market application. If failed, open browser.
			Uri uri = Uri.parse("market://details?id=com.velvovik.maptrack");
			Intent openMarketApp = new Intent(Intent.ACTION_VIEW, uri);
			try {
				// An ActivityNotFoundException from the market scheme leads to the web prefix.
				activity.startActivity(openMarketApp);
			} catch (ActivityNotFoundException marketNotFound) {
				Intent openMarketInBrowser = new Intent(Intent.ACTION_VIEW);
				openMarketInBrowser.setData(Uri.parse(activity.getString(R.string.market) + "details?id=com.velvovik.maptrack"));
				activity.startActivity(openMarketInBrowser);
			}	
		} else {
			// Open Google Play application on web. 
			Intent openMarketInBrowser = new Intent(Intent.ACTION_VIEW);
			openMarketInBrowser.setData(Uri.parse(activity.getString(R.string.market) + "details?id=com.velvovik.maptrack"));
			activity.startActivity(openMarketInBrowser);
			// Shown after the browser intent is sent, so both happen on the same click.
			activity.imageStore.showMessage("MapTrack requires Android 2.2 and up.");
		}
		
	}
}
