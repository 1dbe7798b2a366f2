package com.velvovik.colormeterfree.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.a.a.a.d;
import com.velvovik.appinfo.DexCrc;
import com.velvovik.appinfo.PackageTimestamp;
import com.velvovik.appinfo.RetryConfig;
import com.velvovik.colormeterfree.CameraActivity;
import com.velvovik.colormeterfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LicenceScreensTest {

	private static final String PACKAGE = "com.velvovik.colormeterfree";

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String next(android.app.Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** The wait screen as Android starts it by name, its checks posted but not yet run. */
	private static VtpLCIActivity opened() {
		// The wait screen's "flags &= FLAG_DEBUGGABLE" clears the app's ApplicationInfo, which
		// Robolectric's package service shares (Android's doesn't): mark the package installed again.
		RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_INSTALLED;
		Intent byName = new Intent().setClassName(PACKAGE, PACKAGE + ".gui.VtpLCIActivity");
		return Robolectric.buildActivity(VtpLCIActivity.class, byName).create().start().resume().get();
	}

	/** The posted checks run in order; refused, the buy screen opens and the wait screen ends. */
	@Test
	public void waitScreenRefusedOpensBuyScreen() {
		VtpLCIActivity activity = opened();
		idle();
		assertEquals(VtpLCRActivity.class.getName(), next(activity));
		assertTrue(activity.isFinishing());
	}

	/** An error answer shows the formatted application_error text and hides the spinner. */
	@Test
	public void waitScreenShowsError() {
		VtpLCIActivity activity = opened();
		activity.callback.a(d.INVALID_PUBLIC_KEY);
		idle();
		assertEquals(activity.getString(R.string.application_error, d.INVALID_PUBLIC_KEY),
				activity.statusLabel.getText().toString());
		assertEquals(View.INVISIBLE, activity.progressBar.getVisibility());
	}

	/** Buy opens this package's store page; Exit closes the buy screen. */
	@Test
	public void buyScreenButtons() {
		VtpLCRActivity activity = Robolectric.buildActivity(VtpLCRActivity.class).setup().get();
		activity.buyButton.performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse(activity.getString(R.string.market) + "details?id=" + PACKAGE), store.getData());
		assertFalse(activity.isFinishing());
		activity.exitButton.performClick();
		assertTrue(activity.isFinishing());
	}

	/** NavigateRunnable: allow needs allowed; refusal or allowed unset opens the buy screen; else nothing. */
	@Test
	public void navigateRunnableBranches() {
		VtpLCIActivity activity = opened();
		new NavigateRunnable(activity, R.string.allow).run();
		assertEquals(VtpLCRActivity.class.getName(), next(activity));

		activity.allowed = true;
		new NavigateRunnable(activity, R.string.app_name).run();
		assertNull(next(activity));
		new NavigateRunnable(activity, R.string.dont_allow).run();
		assertEquals(VtpLCRActivity.class.getName(), next(activity));
		new NavigateRunnable(activity, R.string.allow).run();
		Intent camera = shadowOf(activity).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
		assertEquals("lcwdars", camera.getStringExtra("rtcX"));
	}

	private static SharedPreferences licensePreferences() {
		String name = ReflectionHelpers.getField(new VtpLCIActivity(), "prefsName");
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** The three stored flags, read back after the wait screen starts. */
	private static SharedPreferences refreshed(String flag8, String flag9, String flag10,
			String retries, String expiry, String nextExpiry) {
		RetryConfig keys = new RetryConfig(RuntimeEnvironment.getApplication());
		SharedPreferences.Editor editor = licensePreferences().edit();
		editor.putString(keys.getLookupKey(8), flag8).putString(keys.getLookupKey(9), flag9)
				.putString(keys.getLookupKey(10), flag10).putString(keys.getLookupKey(0), retries)
				.putString(keys.getLookupKey(1), expiry).putString(keys.getLookupKey(2), nextExpiry).commit();
		opened();
		return licensePreferences();
	}

	/** refreshLicenseState: defaults, reset to zero (flags 010), kept at least at the floors (flags 001). */
	@Test
	public void refreshLicenseStateCases() {
		RetryConfig keys = new RetryConfig(RuntimeEnvironment.getApplication());
		long before = System.currentTimeMillis();
		SharedPreferences stored = refreshed("1", "1", "1", "4", "5", "6");
		assertEquals("10", stored.getString(keys.getLookupKey(0), null));
		long packageTime = PackageTimestamp.getPackageLastModified(RuntimeEnvironment.getApplication(), PACKAGE);
		assertEquals(Long.toString(packageTime + 1440 * 60000L), stored.getString(keys.getLookupKey(1), null));
		assertTrue(Long.parseLong(stored.getString(keys.getLookupKey(2), null)) >= before);

		stored = refreshed("0", "1", "0", "4", "5", "6");
		assertEquals("0", stored.getString(keys.getLookupKey(0), null));
		assertEquals("0", stored.getString(keys.getLookupKey(1), null));
		assertEquals("0", stored.getString(keys.getLookupKey(2), null));

		stored = refreshed("1", "0", "0", "4", "5", "1000");
		assertEquals("10", stored.getString(keys.getLookupKey(0), null));
		assertEquals("86401000", stored.getString(keys.getLookupKey(1), null));
		assertEquals("1000", stored.getString(keys.getLookupKey(2), null));
		stored = refreshed("1", "0", "0", "25", "99999999", "1000");
		assertEquals("25", stored.getString(keys.getLookupKey(0), null));
		assertEquals("99999999", stored.getString(keys.getLookupKey(1), null));
	}

	/** The posted checks clear the state holder on a mismatch, so the allow path can't pass. */
	@Test
	public void checksClearStateOnMismatch() {
		VtpLCIActivity activity = opened();
		activity.defaultTextColor = (int) DexCrc.getDexCrc(activity) + 1;
		new DeviceCheckRunnable(activity).run();
		assertEquals(0, activity.stateHolder.counterHash());

		activity = opened();
		activity.defaultTextColor = (int) DexCrc.getDexCrc(activity);
		new DeviceCheckRunnable(activity).run();
		assertEquals("111111".hashCode(), activity.stateHolder.counterHash());
		new LicenseStateCheckRunnable(activity).run();
		assertEquals(0, activity.stateHolder.counterHash());
	}
}
