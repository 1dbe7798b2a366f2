package com.velvovik.colormeterfree;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * @class Preferences
 * Settings screen; its zoom checkbox (checkboxPref_Zoom) turns the snapshot's zoom inset on and off.
 */
public class Preferences extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
