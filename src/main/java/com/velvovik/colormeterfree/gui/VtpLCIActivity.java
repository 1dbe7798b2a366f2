package com.velvovik.colormeterfree.gui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.a.a.a.a_2;
import com.a.a.a.l;
import com.a.a.a.m;
import com.a.a.a.u;
import com.velvovik.appinfo.RetryConfig;
import com.velvovik.appinfo.Settings2;
import com.velvovik.colormeterfree.R;

/**
 * Licensing wait screen: runs checks posted to the handler in order, then NavigateRunnable opens
 * CameraActivity or the buy screen.
 */
public class VtpLCIActivity extends Activity {
	m licenseChecker; // The library object
	l policy; // The licencing policy to be used
	com.a.a.a.c callback; // Callback object
	ProgressBar progressBar; // Spinner for the licensing wait screen
	TextView statusText; // The text that tells the user whats happening to
	// help get over the wait halo
	TextView statusLabel; // Shows the status and error messages
	// * The storage of the key
	private static String licenseKey = "";
	/**
	 * Decodes to the preferences file name; refreshLicenseState and onAllow must both open this
	 * same file.
	 */
	private final String prefsName = "Y29tLmFuZHJvaWQudmVuZGluZy5saWNlbnNpbmcuU2VydmVyTWFuYWdlZFBvbGljeQ=="; // Encoded
	// preferences
	// name
	private final String unusedKey = "Tk9UX0xJQ0VOU0VE";
	/**
	 * Obfuscation salt
	 */
	private static final byte[] obfuscationSalt = new byte[] { 1, 2, 3,
			4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16,
			17, 18, 19, 20 };
	// The obfuscator object
	private a_2 obfuscator;
	Handler handler; // A handler for this activity to allow postings from
	// other threads
	int attempts = 0; // Counter on license checks (unused)
	boolean allowed = false; // Whether we are currently allowed to function
	Settings2 stateHolder = new Settings2(); // Holds state information
	int defaultTextColor = 0; // The default color of non-changing text

	/**
	 * Performs the action when a response is received
	 * 
	 * @param response
	 *            the string resource id of the result
	 */
	private void postResult(int response) {
		// Only debuggable builds clear the label and hide the spinner. Navigation is always
		// posted, so it runs after any runnables already queued.
		if (0 != (this.getApplicationInfo().flags &= ApplicationInfo.FLAG_DEBUGGABLE)) {
			statusLabel.setText("");
			progressBar.setVisibility(View.INVISIBLE);
		}
		handler.post(new NavigateRunnable(this, response));
	}

	/**
	 * Decodes the strings
	 * 
	 * @param encoded
	 *            the Base64 text
	 * @return the decoded text, or an empty string if decoding fails
	 */
	static String decodeString(String encoded) {
		// Decode errors are swallowed, so callers get a mismatch, not an exception.
		String decoded = "";
		try {
			decoded = new String(com.a.a.a.a.a.a(encoded));
		} catch (com.a.a.a.a.b e) {
		}
		return decoded;
	}

	private void refreshLicenseState() {
		{
			// Use the looker to retrieve the stored key-pair obfuscated values
			long oldMaxRetries = 0;
			long oldExpiry = 0;
			long oldNextExpiry = 0;
			String oldMaxRetriesS = "";
			String oldExpiryS = "";
			String oldNextExpiryS = "";
			// The decoded key is also stored in licenseKey, so onAllow reads the right entry only
			// after this method has run.
			String myShaker = new StringBuffer("wRnd").reverse().toString();
			String myShakerEnc = this.decodeString(myShaker);
			licenseKey = myShakerEnc;

			RetryConfig retryConfig = new RetryConfig(
					this.getApplicationContext());
			u preferences = new u(getSharedPreferences(
					decodeString(prefsName), Context.MODE_PRIVATE),
					obfuscator);
			// Read an extra value when the application is debuggable
			if (0 != (this.getApplicationInfo().flags &= ApplicationInfo.FLAG_DEBUGGABLE)) {
				preferences
						.b(decodeString(retryConfig.getLookupKey(100)), "");
			}

			String myChip1 = preferences.b(
					decodeString(retryConfig.getLookupKey(8)), "1");
			String myChip2 = preferences.b(
					decodeString(retryConfig.getLookupKey(9)), "1");
			String myChip3 = preferences.b(
					decodeString(retryConfig.getLookupKey(10)), "1");
			// Three stored flags form one binary number, myChip3 most significant. The defaults
			// "1","1","1" give 111 = 7, which falls to default. A stored value other than 0 or 1
			// makes parseInt throw.
			int myChip = Integer.parseInt(String.valueOf(myChip3)
					+ String.valueOf(myChip2) + String.valueOf(myChip1), 2);
			// The switch expects binary 001 = 1 and 010 = 2 for its two special cases.
			switch (myChip) // 1 = Existing values are kept at least at the defaults
			// 2 = Existing values are forcefully reset to zero
			// anything else = Default values are written
			{
			default: // Default action set existing values to default
				// settings.
				preferences.a(
						decodeString(retryConfig.getLookupKey(0)),
						retryConfig.getMaxRetries());
				preferences.a(
						decodeString(retryConfig.getLookupKey(1)),
						retryConfig.getPackageExpiry());
				preferences.a(
						decodeString(retryConfig.getLookupKey(2)),
						retryConfig.getNextExpiry());
				break;
			case 2:
				preferences
						.a(decodeString(retryConfig.getLookupKey(0)), "0");
				preferences.a(decodeString(retryConfig.getLookupKey(1)),
						"0");
				preferences.a(decodeString(retryConfig.getLookupKey(2)),
						"0");
				break;
			case 1:
				// Don't let the existing values get lower than Default
				oldMaxRetriesS = preferences
						.b(decodeString(retryConfig.getLookupKey(0)), "0");
				oldExpiryS = preferences
						.b(decodeString(retryConfig.getLookupKey(1)), "0");
				oldNextExpiryS = preferences
						.b(decodeString(retryConfig.getLookupKey(2)), "0");
				// An unparsable stored number stays 0 and is then raised to the floor below.
				try {
					oldMaxRetries = Long.parseLong(oldMaxRetriesS);
				} catch (NumberFormatException nfe) {
					// if the file is corrupt just ignore and move on.
				}
				try {
					oldExpiry = Long.parseLong(oldExpiryS);
				} catch (NumberFormatException nfe) {
					// if the file is corrupt just ignore and move on.
				}
				try {
					oldNextExpiry = Long.parseLong(oldNextExpiryS);
				} catch (NumberFormatException nfe) {
					// if the file is corrupt just ignore and move on.
				}
				// Max retries are floored at 10: a stored 4 becomes 10, and a stored 25 is kept.
				if (oldMaxRetries > 10L) {
					preferences.a(
							decodeString(retryConfig.getLookupKey(0)),
							Long.toString(oldMaxRetries));
				} else
					preferences.a(
							decodeString(retryConfig.getLookupKey(0)),
							Long.toString(10L));
				// One day in milliseconds after the stored next expiry
				long packageExpiry = oldNextExpiry + 86400000L;
				// Expiry is floored at the next expiry plus one day. A next expiry of 1000 gives
				// 86401000. The next-expiry entry itself is not rewritten in this case.
				if (oldExpiry > packageExpiry)
					preferences.a(
							decodeString(retryConfig.getLookupKey(1)),
							Long.toString(oldExpiry));
				else
					preferences.a(
							decodeString(retryConfig.getLookupKey(1)),
							Long.toString(packageExpiry));
				break;
			}

			// This writes under the same key as licenseKey, which is the entry onAllow compares.
			preferences.a(decodeString(myShaker),
					String.valueOf(System.currentTimeMillis()));

			preferences.a();

			// The first call creates the policy with the debuggable flag; later calls reuse the
			// existing instance.
			if (this.policy == null) {
				policy = new l(this, obfuscator);
				policy.a(0 != (this.getApplicationInfo().flags &= ApplicationInfo.FLAG_DEBUGGABLE));
			} else
				policy.a(this, obfuscator);
		}
	}

	/**
	 * Handles the case when access is allowed
	 */
	public final void onAllow() {
		// Exit if the application is debuggable
		if ((0 != (this.getApplicationInfo().flags &= ApplicationInfo.FLAG_DEBUGGABLE))) {
			// Debuggable builds end their own process before any licence comparison.
			int myPID = Process.myPid();
			Process.killProcess(myPID);
			this.finish();
		}
		// Each of the three posted checks increments stateHolder, and two of them clear it on
		// mismatch. This comparison sees the combined result.
		if (stateHolder.counterHash() == 1485957248L) { // Execute all stuff if
			// the counter hash is ok
			// Retrieve the stored license text
			u preferences = new u(getSharedPreferences(
					decodeString(prefsName), Context.MODE_PRIVATE),
					obfuscator);
			String licOkcString = null;
			// The expected string depends on the debuggable flag. The stored value must equal it
			// exactly.
			if (0 != (this.getApplicationInfo().flags &= ApplicationInfo.FLAG_DEBUGGABLE)) {
				licOkcString = decodeString(new StringBuffer("QkNU").reverse()
						.toString());
			} else {
				licOkcString = decodeString(new StringBuffer("QNkU").reverse()
						.toString());
			}
			String storedLicenseValue = preferences.b(licenseKey, "");
			// Compare the values
			if (storedLicenseValue.equals(licOkcString)) {
				// allowed must be set before posting, because NavigateRunnable tests both allowed
				// and the code.
				allowed = true;
				postResult(R.string.allow);
			} else
				postResult(R.string.dont_allow);
		} else
			postResult(R.string.dont_allow);
	}

	/**
	 * Handles the case when access is denied
	 */
	public final void onDeny() {
		// Exit if the application is debuggable
		if ((0 != (this.getApplicationInfo().flags &= ApplicationInfo.FLAG_DEBUGGABLE))) {
			int myPID = Process.myPid();
			Process.killProcess(myPID);
			this.finish();
		}
		postResult(R.string.dont_allow);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Enable the indeterminate progress indicator
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.lca_used);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		statusText = (TextView) findViewById(R.id.LcaStatusText);

		handler = new Handler();

		if (0 != (this.getApplicationInfo().flags &= ApplicationInfo.FLAG_DEBUGGABLE)) {
			refreshLicenseState();
		}
		// Exit if the application is debuggable
		if ((0 != (this.getApplicationInfo().flags &= ApplicationInfo.FLAG_DEBUGGABLE))) {
			int myPID = Process.myPid();
			Process.killProcess(myPID);
		}
		// Exit if a debugger is attached
		if (android.os.Debug.isDebuggerConnected()) {
			policy.a(0 != (this.getApplicationInfo().flags &= ApplicationInfo.FLAG_DEBUGGABLE));
			int myPID = Process.myPid();
			Process.killProcess(myPID);
		}
		// Build the obfuscator from the salt, the package name and the device id
		String Id = Settings.Secure.getString(this.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// Used by the preferences wrapper and the policy, so it must be built before
		// refreshLicenseState.
		obfuscator = new a_2(obfuscationSalt, this.getPackageName(), Id);
		refreshLicenseState();
		progressBar = (ProgressBar) findViewById(R.id.LcaPB);
		progressBar.setVisibility(View.VISIBLE);
		statusLabel = (TextView) findViewById(R.id.LcaStatusText);
		// Exit if debuggable and check the application checksum
		handler.post(new DeviceCheckRunnable(this));
		// Check whether the license state has been modified
		handler.post(new LicenseStateCheckRunnable(this));
		// Construct the Callback object and check access of the package
		callback = new LicenseResultCallback(this);
		this.getApplicationInfo().flags &= ApplicationInfo.FLAG_DEBUGGABLE;
		// Must be posted before CheckAccessRunnable, which uses the licenseChecker this creates.
		handler.post(new LicenseCheckerInitRunnable(this));
		handler.post(new CheckAccessRunnable(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// licenseChecker is assigned only by LicenseCheckerInitRunnable.
		licenseChecker.a();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs before the runnables posted in onCreate, so DeviceCheckRunnable compares against
		// this colour and not LTGRAY.
		defaultTextColor = statusText.getCurrentTextColor();
		statusText.setTextColor(Color.LTGRAY);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
