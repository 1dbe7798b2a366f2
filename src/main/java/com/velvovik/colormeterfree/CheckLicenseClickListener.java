package com.velvovik.colormeterfree;

import android.view.View;

/**
 * @class CheckLicenseClickListener
 * Wrapper around button click event.
 */
final class CheckLicenseClickListener implements View.OnClickListener {
	final StartActivity activity;
	
	/**
	 * CheckLicenseClickListener(StartActivity activity)
	 * Class constructor
	 * @param activity StartActivity object reference
	 */
	CheckLicenseClickListener(final StartActivity activity) {
		this.activity = activity;
	}

	/**
	 * onClick(View v) 
	 * Runs the license check of StartActivity again. 
	 * @param v view
	 */
	@Override
	public final void onClick(View v) {
		// This runs the same static check as LicenseCheckRunnable, so a button retry and a posted
		// retry behave alike.
		StartActivity.runCheck(activity);		
	}	
}
