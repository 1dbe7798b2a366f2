/*
 * Handles the rate button of a dialog: opens the store listing, dismisses the dialog and saves
 * true under "dontshowagain" through the given editor.
 */
package com.velvovik.colormeterfree;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

final class RateButtonListener implements View.OnClickListener {
	private final Context context;
	private final Dialog dialog;
	private final SharedPreferences.Editor editor;

	RateButtonListener(final Context context, final Dialog dialog, final SharedPreferences.Editor editor) {
		this.context = context;
		this.dialog = dialog;
		this.editor = editor;
	}

	@Override
	public final void onClick(View view) {
		// Opens the store listing for a fixed package id; with no store app, the same listing
		// opens through the R.string.market web prefix.
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=com.velvovik.colormeterfree")));
		} catch (ActivityNotFoundException marketNotFound) {
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(context.getString(R.string.market) + "details?id=com.velvovik.colormeterfree")));
		}
		// These steps come after the launch, so they run once either branch succeeds; an exception
		// from the fallback launch skips them.
		dialog.dismiss();
		// Unlike NoThanksListener, this does not null-check the editor, so callers must pass one.
		editor.putBoolean("dontshowagain", true);
		editor.commit();
	}

}
