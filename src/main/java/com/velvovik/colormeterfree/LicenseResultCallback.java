package com.velvovik.colormeterfree;

import com.a.a.a.c;
import com.a.a.a.d;

/**
 * @class LicenseResultCallback
 * License check callback that passes the result
 * (R.string.allow or R.string.dont_allow) to StartActivity.
 */
final class LicenseResultCallback implements c {
	final StartActivity activity;
	
	/**
	 * LicenseResultCallback(StartActivity activity)
	 * Class constructor
	 * @param activity StartActivity object reference
	 */
	private LicenseResultCallback(final StartActivity activity) {
		this.activity = activity;
	}

	/**
	 * LicenseResultCallback(StartActivity activity, byte marker)
	 * Package-level constructor; the extra argument is ignored.
	 * @param activity StartActivity object reference
	 * @param marker ignored
	 */
	LicenseResultCallback(final StartActivity activity, final byte marker) {
		this(activity);
	}
	
	/**
	 * a() 
	 * Called when access is allowed.
	 * @see showStatus(code)
	 */
	@Override
	public final void a() {
     	// The finishing check keeps a late result from starting another activity or touching the
     	// UI once StartActivity is closing.
     	if (!activity.isFinishing()) {
    		/** 
    		 * If license check is pass, show TextUI 
    		 * with information.
    		 */
    		activity.showStatus(R.string.allow);
    	}
      	return;
	}

	/**
	 * a(d reason)
	 * Called on an error of the license check.
	 * @param reason Code of reason for failure
	 */
	@Override
	public final void a(final d reason) {
		// This outcome never reaches showStatus, so neither CameraActivity nor the licensing
		// activity is started.
		if (activity.isFinishing()) {
			// Don't update UI if Activity is finishing.
			return;
		}		
	}

	/**
	 * b()
	 * Called when access is not allowed.
	 * @see showStatus(code)
	 */
	@Override
	public final void b() {
		// This is the same guard as in a(): a late denial that arrives after finishing is dropped.
		if (!activity.isFinishing()) {
			activity.showStatus(R.string.dont_allow);	
		}
		return;
	}
}
