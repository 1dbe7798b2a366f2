package com.velvovik.colormeterfree.gui;

import com.a.a.a.d;

/**
 * Each result is ignored once the activity is finishing. Errors are posted to the handler because
 * they change views.
 */
final class LicenseResultCallback implements com.a.a.a.c {
	final VtpLCIActivity activity;

	LicenseResultCallback(VtpLCIActivity activity) {
		this.activity = activity;
	}

	/**
	 * Callback method when access is allowed
	 */
	public final void a() {
		if (!activity.isFinishing()) {
			activity.onAllow();
		}
	}

	/**
	 * Callback method when access is denied
	 */
	public final void b() {
		if (!activity.isFinishing()) {
			// Don't update UI if Activity is finishing.
			activity.onDeny();
		}
	}

	/**
	 * Callback method when errors occur
	 * 
	 * @param errorCode
	 *            the reported error
	 */
	public final void a(d errorCode) {
		// Errors do not navigate, so the wait screen stays with the message.
		if (!activity.isFinishing()) {
			// Don't update UI if Activity is finishing.
			activity.handler.post(new ErrorMessageRunnable(this, errorCode));
		}
	}
}
