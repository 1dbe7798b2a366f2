/*
 * Dismisses the dialog, then resets the stored "launch_count" long to 0 and commits it, leaving
 * "dontshowagain" untouched.
 */
package com.velvovik.colormeterfree;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

final class RemindLaterListener implements View.OnClickListener {
	private final Dialog dialog;
	private final SharedPreferences.Editor editor;

	RemindLaterListener(final Dialog dialog, final SharedPreferences.Editor editor) {
		this.dialog = dialog;
		this.editor = editor;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
		// Stored as a long, so a getInt read of this key would throw ClassCastException.
		editor.putLong("launch_count", 0);
		editor.commit();
	}

}
