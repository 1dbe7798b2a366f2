/*
 * Runs on the activity's handler after VtpLCIActivity.onCreate posts it. It counts itself in
 * stateHolder, ends the process when the debuggable flag is set, and clears stateHolder when the
 * dex CRC does not match defaultTextColor.
 */
package com.velvovik.colormeterfree.gui;

import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Process;

import com.velvovik.appinfo.DexCrc;

final class DeviceCheckRunnable implements Runnable {

	final VtpLCIActivity activity;

	DeviceCheckRunnable(VtpLCIActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.stateHolder.increment();
		// Exit if the application is debuggable
		if (0 != (activity.getApplicationInfo().flags &= ApplicationInfo.FLAG_DEBUGGABLE)) {
			int myPID = Process.myPid();
			Process.killProcess(myPID);
			activity.finish();
		}
		// Check the application has not been modified
		long blueCheck = 3228148687L;
		String blueCheck1 = Long.toHexString(blueCheck);
		String blueCheck2 = Long.toBinaryString(blueCheck);
		long redCheck = 3228148687L;
		String redCheck1 = Integer.toHexString((int) redCheck);
		String redCheck2 = Integer.toBinaryString((int) redCheck);
		int myCheck = Color.parseColor("#" + redCheck1);
		long dxsAppSpecific = DexCrc.getDexCrc(activity.getApplicationContext());
		// The cast keeps only the low 32 bits of the CRC, so the comparison with the stored color
		// value is done as an int.
		if (!((int) dxsAppSpecific == activity.defaultTextColor)) {
			activity.stateHolder.clear();
		}
	}

}
