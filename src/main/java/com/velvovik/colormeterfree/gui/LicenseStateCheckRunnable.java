/*
 * Counts itself in stateHolder, then clears stateHolder unless the decimal text of the dex CRC
 * equals the decoded token that stateHolder holds.
 */
package com.velvovik.colormeterfree.gui;

import com.velvovik.appinfo.DexCrc;

final class LicenseStateCheckRunnable implements Runnable {
	final VtpLCIActivity activity;

	LicenseStateCheckRunnable(VtpLCIActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.stateHolder.increment();
		// Check the licence has not been modified
		long crc = DexCrc.getDexCrc(activity.getApplicationContext());
		String crcVal = Long.valueOf(
				DexCrc.getDexCrc(activity.getApplicationContext()))
				.toString();
		// decodeString yields an empty string on bad input, and that never equals the decimal text
		// of a Long, so a malformed token clears the state.
		if (!(crcVal.equals(VtpLCIActivity
				.decodeString(activity.stateHolder.getToken())))) {
			activity.stateHolder.clear();
		}
	}
}
