/*
 * Handles a click by dismissing the given dialog, first storing true under the "dontshowagain"
 * preference key when an editor was supplied.
 */
package com.velvovik.colormeterfree;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

final class NoThanksListener implements View.OnClickListener {
	private final SharedPreferences.Editor editor;
	private final Dialog dialog;

	NoThanksListener(SharedPreferences.Editor editor, Dialog dialog) {
		this.editor = editor;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		// A null editor skips the save, but the dialog is still dismissed.
		if(editor!=null)  {
    		editor.putBoolean("dontshowagain", true);
    		editor.commit();        		
        }
		dialog.dismiss();
	}

}
