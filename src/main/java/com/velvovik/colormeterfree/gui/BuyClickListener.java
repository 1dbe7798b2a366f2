/*
 * Sends the user from the VtpLCRActivity screen to the store listing of this app when the buy
 * button is clicked.
 */
package com.velvovik.colormeterfree.gui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.velvovik.colormeterfree.R;

final class BuyClickListener implements View.OnClickListener {

	final VtpLCRActivity activity;

	BuyClickListener(VtpLCRActivity activity) {
		this.activity = activity;
	}

	/**
	 * The address is the market resource prefix, then details?id=, then the running package name.
	 */
	public final void onClick(View v) {
		// Launch market
		Intent marketIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(activity.getString(R.string.market) + "details?id="
						+ activity.getPackageName()));
		activity.startActivity(marketIntent);
	}
}
