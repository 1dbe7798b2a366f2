/*
 * Opens the installed APK as a zip and returns the CRC-32 recorded for its classes.dex entry. It
 * returns 0 when the entry is absent or the archive cannot be opened.
 */
package com.velvovik.appinfo;

import android.content.Context;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class DexCrc {

	
	public static long getDexCrc(Context con) {
		long crc=0;
		ZipFile zf;
		try {
			zf = new ZipFile(con.getApplicationInfo().sourceDir);
			ZipEntry ze = zf.getEntry("classes.dex");
			if (ze!=null) {
				crc=ze.getCrc();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return crc;
	}
	
}
