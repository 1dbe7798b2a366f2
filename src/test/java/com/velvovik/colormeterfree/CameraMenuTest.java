/*
 * Drives the camera screen's options menu under Robolectric, in landscape and with the
 * PictureCamera shadow from CameraActivityTest, and checks what each menu item starts or shows.
 * Before each test a fresh activity is built, resumed and left idle. select builds the menu and
 * dispatches one item, and next takes one started intent off the activity's shadow record.
 * withoutStoreApp makes market links unresolvable, so each test can check the store link first and
 * then the https fallback.
 */
package com.velvovik.colormeterfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/** The camera screen's menu (cam_menu), as Android shows it on the menu key. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land", shadows = CameraActivityTest.PictureCamera.class)
public class CameraMenuTest {

	/**
	 * Web prefix that the fallback links and the share text are expected to start with, followed
	 * by a package id.
	 */
	private static final String STORE = "https://play.google.com/store/apps/details?id=";

	private ActivityController<CameraActivity> controller;
	private CameraActivity activity;

	@Before
	public void setUp() {
		// setup() runs create, start, postCreate, resume and visible in order, as Android does
		// before a screen takes input.
		controller = Robolectric.buildActivity(CameraActivity.class).setup();
		activity = controller.get();
		// Runs tasks that were posted during start-up, so that no queued work changes the screen
		// after a test begins.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Both calls must return true: the first so that the menu would be shown, the second so that
	 * the item counts as handled.
	 */
	private void select(int itemId) {
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertTrue(activity.onOptionsItemSelected(menu.findItem(itemId)));
	}

	/**
	 * Returns null when nothing was started, so a later getData() call fails the test rather than
	 * passing quietly.
	 */
	private Intent next() {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Market links find no store app; only a browser opens https pages. */
	static void withoutStoreApp(Activity activity) {
		// With checking on, startActivity throws when no activity resolves the intent, which
		// drives the app onto its fallback path.
		shadowOf(activity.getApplication()).checkActivities(true);
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
		// The filter accepts only VIEW, DEFAULT and https, so a market: link still resolves to
		// nothing.
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("https");
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
	}

	/**
	 * Walks the tree depth first and adds each TextView's text with a newline, including the text
	 * of hidden views.
	 */
	private static String text(View view) {
		StringBuilder text = new StringBuilder();
		if (view instanceof TextView) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text.append(text(((ViewGroup) view).getChildAt(i)));
			}
		}
		return text.toString();
	}

	/** Back from Preferences, a snapshot is taken; true if its zoom inset shows. */
	private boolean insetShown() {
		// Pausing and resuming stands for the return from Preferences, so the screen reads the
		// changed setting again.
		controller.pause().resume();
		CameraActivityTest.takeSnapshot(activity);
		boolean shown = activity.overlayView.zoomBitmap != null;
		// The result is read before the photo button is pressed, so the click cannot change the
		// returned value.
		activity.photoButton.performClick();
		return shown;
	}

	/** Preferences holds the zoom checkbox, on by default; off hides the snapshot's inset. */
	@Test
	public void preferencesZoomCheckbox() {
		select(R.id.mode_preference);
		Intent preferences = next();
		assertEquals(Preferences.class.getName(), preferences.getComponent().getClassName());
		// The Preferences screen is built from the exact intent that the menu started.
		CheckBoxPreference zoom = (CheckBoxPreference) Robolectric.buildActivity(Preferences.class, preferences)
				.setup().get().findPreference("checkboxPref_Zoom");
		assertTrue(zoom.isChecked());
		// Changing the checkbox stores the value, and insetShown then reads it through a pause and
		// resume.
		zoom.setChecked(false);
		assertFalse(insetShown());
		zoom.setChecked(true);
		assertTrue(insetShown());
	}

	/** Tools offers 12 apps, each opening its store page, or its web page without a store app. */
	@Test
	public void toolsOpenStorePages() {
		// buttons and apps are parallel arrays of 12, so button i must open the page of apps[i].
		int[] buttons = {R.id.btnMillimeterPro, R.id.btnLDM, R.id.btnSolarMeter, R.id.btnPlanimeter,
				R.id.btnPartometer3d, R.id.btnPDM, R.id.btnMapTrack, R.id.btnTelemeter, R.id.btnPartometer,
				R.id.btnDistance2Meter, R.id.btnColormeter, R.id.btnDiskometer};
		String[] apps = {"millimeterpro", "laserdistancemeter", "solarmeter", "planimeter", "partometer3d",
				"pupildistancemeter", "maptrack", "telemeter", "partometer", "distancometer", "colormeter",
				"diskometer"};
		select(R.id.mode_tools);
		Dialog tools = ShadowDialog.getLatestDialog();
		assertTrue(tools.isShowing());
		for (int i = 0; i < buttons.length; i++) {
			tools.findViewById(buttons[i]).performClick();
			assertEquals(Uri.parse("market://details?id=com.velvovik." + apps[i]), next().getData());
		}
		// After this call the same 12 buttons must fall back to the web page, because market links
		// now resolve to nothing.
		withoutStoreApp(activity);
		for (int i = 0; i < buttons.length; i++) {
			tools.findViewById(buttons[i]).performClick();
			assertEquals(Uri.parse(STORE + "com.velvovik." + apps[i]), next().getData());
		}
	}

	/** Share: Rate opens this app's store page and closes the dialog; Share sends a text. */
	@Test
	public void shareDialog() {
		select(R.id.mode_share);
		Dialog share = ShadowDialog.getLatestDialog();
		share.findViewById(R.id.btnRateApp).performClick();
		assertEquals(Uri.parse("market://details?id=com.velvovik.colormeterfree"), next().getData());
		// Rate must also dismiss the dialog, so a second select is needed to reach Share.
		assertFalse(share.isShowing());

		select(R.id.mode_share);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnShareApp).performClick();
		Intent chooser = next();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertEquals(activity.getString(R.string.share_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The store link is appended directly to share_body, with no separator added.
		assertEquals(activity.getString(R.string.share_body) + STORE + "com.velvovik.colormeterfree",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Help shows the bundled help page. */
	@Test
	public void helpShowsBundledPage() throws Exception {
		select(R.id.mode_help);
		Intent help = next();
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		HelpActivity screen = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
		WebView page = (WebView) screen.findViewById(R.id.helpWV);
		assertEquals("file:///android_asset/help.html", shadowOf(page).getLastLoadedUrl());
		// open throws if the asset is missing, so this line proves that the loaded page is
		// bundled.
		assertNotNull(screen.getAssets().open("help.html"));
	}

	/** Upgrade opens the full version's store page, or its web page without a store app. */
	@Test
	public void upgradeOpensFullVersion() {
		select(R.id.mode_upgrade);
		assertEquals(Uri.parse("market://details?id=com.velvovik.colormeter"), next().getData());
		withoutStoreApp(activity);
		// The item is selected again because the package manager changed after the first
		// selection.
		select(R.id.mode_upgrade);
		assertEquals(Uri.parse(STORE + "com.velvovik.colormeter"), next().getData());
	}

	/** About shows the app's name and version. */
	@Test
	public void aboutShowsNameAndVersion() {
		// Clearing the record first proves that the dialog read below came from About and not from
		// start-up.
		ShadowDialog.reset();
		assertNull(ShadowDialog.getLatestDialog());
		select(R.id.mode_about);
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		String shown = text(about.getWindow().getDecorView());
		// The collected text is the failure message, so a failing run shows what the dialog did
		// say.
		assertTrue(shown, shown.contains("ColorMeter Free, version 1.0"));
	}
}
