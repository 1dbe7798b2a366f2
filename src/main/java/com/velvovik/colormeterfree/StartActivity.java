package com.velvovik.colormeterfree;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.a.a.a.a_2;
import com.a.a.a.c;
import com.a.a.a.l;
import com.a.a.a.m;

/**
 * @class StartActivity
 * Launcher screen: runs the license check and, on its answer, opens
 * CameraActivity or the buy screen. On an error it stays, and its
 * button runs the check again.
 */
public class StartActivity extends Activity {
	TextView statusText;
	ProgressBar progressBar;
	private Handler handler;
	private m licenseChecker;
	c callback;

	/**
	 * Obfuscation salt
	 */
	private static final byte[] obfuscationSalt = new byte[] { 20, 19, 18,
			17, 16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1 };

	/**
	 * The application's public key text, handed to the checker as held.
	 */
	private static final String publicKey = "TUlJQklqQU5CZ2txaGtpRzl3MEJBUUVGQUFPQ0FROEFNSUlCQ2dLQ0FRRUEwQzMvNWFaTGxWeFJxL09tQXBMUFBiejFoNWt2NXlhNHp1bFhEbE9oL3MwL2k3OVRXUEtVRmdFWHBxcGlLdi93VS9sVFNBenVWSHdidjlTUURUbG1jSm5vRzBPaHFZTDVlOXdHTS9CdFZJS0VneTRpM21hbjRkQ01COVRtU0VjL2h5c2NKandDbnV3ZnZSSEwzK2MyQ09PMlQ4M3VCaUMwSEN6TEsxeFU4WTFyY2w3cDZOeXVLTE1veFZlb1Ezd2RjZ3NPMjhKTXN4NjlDckhKemJWaFhUdDNEK2d5MWg3bVptVjVpMWlpZFU3b3pGUTBJclR1bnRORnExSDByN2orM01lOW5sOVVEWUl3cVFjTm9mY3U2SXRab0NnZ1pta0JEQk5uNFJFUHFaMmVMby9yWTlXakxCZldkeEY2bGxKS3A5OVp2ZkM5OExNRVg2c1IzbDV1MHdJREFRQUI=";

	/**
	 * runCheck(StartActivity activity)
	 * Starts the license check; the answer arrives through activity.callback.
	 * @param activity StartActivity object reference
	 */
	static void runCheck(final StartActivity activity) {
		activity.licenseChecker.a(activity.callback);
	}

	/**
	 * showStatus(int status)
	 * Posts the answer (R.string.allow or R.string.dont_allow) to the handler.
	 * @param status string resource id of the answer
	 */
	void showStatus(final int status) {
		handler.post(new StatusRunnable(this, status));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		statusText = (TextView) findViewById(R.id.StartStatusText);
		progressBar = (ProgressBar) findViewById(R.id.StartPB);
		findViewById(R.id.StartCheckBtn).setOnClickListener(new CheckLicenseClickListener(this));

		handler = new Handler();
		// Build the obfuscator from the salt, the package name and the device id
		String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		a_2 obfuscator = new a_2(obfuscationSalt, getPackageName(), id);
		licenseChecker = new m(getApplicationContext(), new l(this, obfuscator), publicKey);
		callback = new LicenseResultCallback(this, (byte) 0);
		handler.post(new LicenseCheckRunnable(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		licenseChecker.a();
	}
}
