package com.velvovik.colormeterfree;

import android.content.Intent;
import android.view.View;

import com.velvovik.colormeterfree.gui.VtpLCRActivity;

/**
 * @class StatusRunnable
 * Runnable that acts on the license check result: starts CameraActivity
 * on R.string.allow and the licensing activity on R.string.dont_allow.
 */
final class StatusRunnable implements Runnable {
	final StartActivity activity;
	private final int status;
	
	StatusRunnable(final StartActivity activity, final int status) {
		this.activity = activity;
		this.status = status;		
	}

	@Override
	public final void run() {
		// Any status other than R.string.allow or R.string.dont_allow does nothing. Both handled
		// outcomes finish StartActivity after starting the next activity, so Back does not return
		// to it.
		if (status == R.string.allow) {
			/** 
			 * If license check is pass, show TextUI 
			 * with information.
			 */
			activity.statusText.setText("Access allowed");
			activity.progressBar.setVisibility(View.INVISIBLE);
			// Start CameraActivity.
			Intent intent = new Intent(activity.getApplicationContext(), CameraActivity.class);
			activity.startActivity(intent);  	
			// Close StartActivity.
			activity.finish();
		}		
		if (status == R.string.dont_allow) {
			// Launch licensing activity
			Intent licenseIntent = new Intent(activity.getApplicationContext(), VtpLCRActivity.class);
			activity.startActivity(licenseIntent);			
			activity.finish();
		}
	}		
}
