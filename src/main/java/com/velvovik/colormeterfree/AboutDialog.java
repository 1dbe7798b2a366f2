package com.velvovik.colormeterfree;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.TextView;

/**
 * @class AboutDialog
 * Dialog that shows the application's name and version.
 */
final class AboutDialog extends Dialog {

	/**
	 * AboutDialog(CameraActivity activity)
	 * Class constructor
	 * @param activity CameraActivity object reference
	 */
	AboutDialog(final CameraActivity activity) {
		super(activity);
		setTitle(R.string.mode_about);
		String version = "";
		try {
			version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView text = new TextView(activity);
		text.setPadding(20, 10, 20, 10);
		text.setText(activity.getString(R.string.about_text, activity.getString(R.string.app_name), version));
		setContentView(text);
	}
}
