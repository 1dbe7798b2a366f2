/*
 * Counts itself in stateHolder, then hands the activity's callback to the license checker's a;
 * licenseChecker must already be set.
 */
package com.velvovik.colormeterfree.gui;

final class CheckAccessRunnable implements Runnable {
	final VtpLCIActivity activity;

	CheckAccessRunnable(VtpLCIActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.stateHolder.increment();
		activity.licenseChecker.a(activity.callback);
	}
}
