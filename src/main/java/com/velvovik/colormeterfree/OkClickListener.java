package com.velvovik.colormeterfree;

import android.content.DialogInterface;

/**
 * @class OkClickListener
 * Wrapper around 'OK' button click event. Used to exit from application.
 */
final class OkClickListener implements DialogInterface.OnClickListener {
	final CameraPreview preview;

	/**
	 * OkClickListener(CameraPreview preview) 
	 * Class constructor
	 * @param preview CameraPreview object reference
	 */
	OkClickListener(final CameraPreview preview) {
		this.preview = preview;
	}
	
	/**
	 * onClick(DialogInterface dialog, int which)
	 * Requests to close application if 'OK' button on
	 * dialog box is clicked. 
	 * @param dialog dialog object reference
	 * @param which clicked button
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		/**
		 * Kill the application process.
		 * onClick ends the whole process by its own pid, so activity teardown callbacks such as
		 * onDestroy do not run.
		 */
		android.os.Process.killProcess(android.os.Process.myPid());		
	}
}
