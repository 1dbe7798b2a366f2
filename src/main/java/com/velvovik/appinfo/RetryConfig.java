/*
 * Holds encoded lookup keys and a table of durations in minutes. It returns values as decimal
 * strings, turning the minutes into milliseconds for the expiry times.
 */
package com.velvovik.appinfo;

import android.content.Context;

public final class RetryConfig {

	Context context=null;
	private String[] lookupKeys={"bWF4UmV0cmllcw==", "cmV0cnlVbnRpbA==", "dmFsaWRpdHlUaW1lc3RhbXA=", "VlQ=", "R1I=","R1Q=", "dnRw", "bGFzdFJlc3BvbnNl", "bA==", "bQ==", "aA=="};
	private long[] durations={10,             1440,              0,                3,       4,       5,        6,         7,             8,      9,      10};
	private final long msPerMinute=60*1000;
	
	public RetryConfig(Context ctx) {
		context=ctx;
	}
	
	public final String getMaxRetries(){
		return "" + durations[0];
	}
	
	public final String getLookupKey(int i){
		// Indexes outside 0–10 throw ArrayIndexOutOfBoundsException.
		return lookupKeys[i];
	}
	
	 //package last-modified time plus durations[1] minutes
	public final String getPackageExpiry(){
		// 1440 minutes × 60000 ms adds 86,400,000 ms; if the package lookup fails the timestamp is
		// 0, so the result is "86400000".
		return ""+ (PackageTimestamp.getPackageLastModified(context, context.getPackageName()) + durations[1]*msPerMinute);	
	}
	
	public final String getNextExpiry(){
		// With durations[2] at 0, this is simply the current time.
		return ""+ ( System.currentTimeMillis() + durations[2]*msPerMinute );	
	}

}
