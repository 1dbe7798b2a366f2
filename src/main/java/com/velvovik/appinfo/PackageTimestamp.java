/*
 * Finds the APK path of a package and returns its last-modified time in milliseconds. It returns 0
 * when the package is not installed, and File.lastModified also gives 0 for a missing file.
 */
package com.velvovik.appinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;

public final class PackageTimestamp
{
	
	public static long getPackageLastModified(Context ctx, String packageName) {
		PackageManager pm = ctx.getPackageManager();
		long ts=0;
		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
			String path=appInfo.sourceDir;
			ts=new File(path).lastModified();
		

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ts;
		
	}	
	
	
}
