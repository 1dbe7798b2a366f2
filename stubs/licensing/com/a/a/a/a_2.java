/*
 * Stand-in for the outside licensing library (not the real one): the obfuscator built from a
 * salt, the package name and the device id. It only holds them.
 */
package com.a.a.a;

public class a_2 {
	final byte[] salt;
	final String packageName;
	final String deviceId;

	public a_2(byte[] salt, String packageName, String deviceId) {
		this.salt = salt;
		this.packageName = packageName;
		this.deviceId = deviceId;
	}
}
