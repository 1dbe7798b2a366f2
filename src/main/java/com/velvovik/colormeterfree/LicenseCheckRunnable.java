package com.velvovik.colormeterfree;

/**
 * @class LicenseCheckRunnable
 * Runnable that runs the license check of StartActivity again.
 */
final class LicenseCheckRunnable implements Runnable {
	final StartActivity activity;
	
	/**
	 * LicenseCheckRunnable(StartActivity activity)
	 * Class constructor
	 * @param activity StartActivity object reference
	 */
	LicenseCheckRunnable(final StartActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * run() 
	 * Run of Runnable thread.
	 */
	@Override
	public final void run() {
		// The check runs on whichever thread executes this Runnable, using the activity given to
		// the constructor.
		StartActivity.runCheck(activity);
	}		
	
}
