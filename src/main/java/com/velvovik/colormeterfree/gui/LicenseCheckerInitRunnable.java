/*
 * Creates the license checker that CheckAccessRunnable uses later. It builds it from the
 * application context, the activity's policy and a key decoded from an embedded Base64 string, and
 * stores it on the activity.
 */
package com.velvovik.colormeterfree.gui;

import android.content.Context;

import com.a.a.a.l;
import com.a.a.a.m;

/**
 * Initializes the license checker
 * 
 */
final class LicenseCheckerInitRunnable implements Runnable {

	final VtpLCIActivity activity;

	LicenseCheckerInitRunnable(VtpLCIActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		// Construct a new LicenseChecker
		Context mainContext = activity.getApplicationContext();
		// refreshLicenseState, called in onCreate before this runnable is posted, creates policy
		// when it is null.
		l licencePolicy = activity.policy;
		String licensingText = "TUlJQklqQU5CZ2txaGtpRzl3MEJBUUVGQUFPQ0FROEFNSUlCQ2dLQ0FRRUEwQzMvNWFaTGxWeFJxL09tQXBMUFBiejFoNWt2NXlhNHp1bFhEbE9oL3MwL2k3OVRXUEtVRmdFWHBxcGlLdi93VS9sVFNBenVWSHdidjlTUURUbG1jSm5vRzBPaHFZTDVlOXdHTS9CdFZJS0VneTRpM21hbjRkQ01COVRtU0VjL2h5c2NKandDbnV3ZnZSSEwzK2MyQ09PMlQ4M3VCaUMwSEN6TEsxeFU4WTFyY2w3cDZOeXVLTE1veFZlb1Ezd2RjZ3NPMjhKTXN4NjlDckhKemJWaFhUdDNEK2d5MWg3bVptVjVpMWlpZFU3b3pGUTBJclR1bnRORnExSDByN2orM01lOW5sOVVEWUl3cVFjTm9mY3U2SXRab0NnZ1pta0JEQk5uNFJFUHFaMmVMby9yWTlXakxCZldkeEY2bGxKS3A5OVp2ZkM5OExNRVg2c1IzbDV1MHdJREFRQUI=";
		// decodeString returns an empty string when decoding fails, so a malformed text would
		// reach the checker as an empty key.
		String licenseKeyEnc = VtpLCIActivity
				.decodeString(licensingText);
		activity.licenseChecker = new m(mainContext,
				licencePolicy, licenseKeyEnc);
	}
}
