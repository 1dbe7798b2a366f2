/*
 * Stand-in for the outside licensing library (not the real one): its text codec. The app reads
 * its own hidden texts through it; the stand-in decodes nothing and returns the text's own bytes.
 */
package com.a.a.a.a;

public class a {
	public static byte[] a(String text) throws b {
		return text.getBytes();
	}
}
