/*
 * Stand-in for the outside licensing library (not the real one): the preference store that
 * keeps strings in the given SharedPreferences, written on a().
 */
package com.a.a.a;

import android.content.SharedPreferences;

public class u {
	private final SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public u(SharedPreferences preferences, a_2 obfuscator) {
		this.preferences = preferences;
	}

	/** Puts a string. */
	public void a(String key, String value) {
		if (editor == null) {
			editor = preferences.edit();
		}
		editor.putString(key, value);
	}

	/** Reads a string, or the default when there is none. */
	public String b(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	/** Commits what was put. */
	public void a() {
		if (editor != null) {
			editor.commit();
			editor = null;
		}
	}
}
