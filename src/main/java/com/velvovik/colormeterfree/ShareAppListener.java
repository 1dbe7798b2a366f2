package com.velvovik.colormeterfree;

import android.content.Intent;
import android.view.View;

/**
 * @class ShareAppListener
 * Wrapper around click event. 
 */
final class ShareAppListener implements View.OnClickListener {
	final CameraActivity activity;
	
	/**
	 * ShareAppListener(CameraActivity activity)
	 * Class constructor
	 * @param activity CameraActivity object reference
	 */
	ShareAppListener(final CameraActivity activity) {
		this.activity = activity;
	}

	/**
	 * onClick(View v)
	 * Click event on share app button.
	 * @param v View
	 */
	@Override
	public final void onClick(final View v) {
		if (activity.shareDialog.isShowing()) {
			activity.shareDialog.dismiss();
		}
		/**
		 * Prepare intent which is triggered when the user's share app button is clicked.
		 */
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		// Plain text lets any text-sharing app be offered.
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.share_subject));
		// The body is share_body, followed by the market web prefix, details?id= and this package
		// name.
		sharingIntent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.share_body) + activity.getString(R.string.market) + "details?id=" + activity.getPackageName());		
		
        // A chooser lists every matching app each time instead of using a stored default.
        Intent shareIntent = Intent.createChooser(sharingIntent, activity.getResources().getString(R.string.share_chooser_title));
        activity.startActivity(shareIntent);		
	}

}
