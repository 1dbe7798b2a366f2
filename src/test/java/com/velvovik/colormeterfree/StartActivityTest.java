package com.velvovik.colormeterfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.a.a.a.d;
import com.velvovik.colormeterfree.gui.VtpLCRActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String next(StartActivity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** The start screen created and shown, its first check posted but not yet run. */
	private static StartActivity opened() {
		return Robolectric.buildActivity(StartActivity.class).create().start().resume().get();
	}

	/** The launcher runs the licence check; the refusing service sends it to the buy screen. */
	@Test
	public void refusedCheckOpensBuyScreenAndFinishes() {
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		idle();

		assertEquals(VtpLCRActivity.class.getName(), next(activity));
		assertTrue(activity.isFinishing());
	}

	/** An error keeps the start screen; its button checks again; an allowed answer opens the camera. */
	@Test
	public void errorKeepsScreenAndCheckButtonRetries() {
		StartActivity activity = opened();
		activity.callback.a(d.INVALID_PUBLIC_KEY);
		assertFalse(activity.isFinishing());
		assertNull(next(activity));

		activity.findViewById(R.id.StartCheckBtn).performClick();
		idle();
		assertEquals(VtpLCRActivity.class.getName(), next(activity));
		assertTrue(activity.isFinishing());

		// The allowed answer comes before the screen's own queued check, whose refusal follows it.
		shadowOf(activity).clearNextStartedActivities();
		activity = opened();
		activity.callback.a();
		idle();
		List<String> started = new ArrayList<String>();
		for (String name = next(activity); name != null; name = next(activity)) {
			started.add(0, name);
		}
		assertEquals(CameraActivity.class.getName(), started.get(0));
	}

	/** StatusRunnable: allow opens the camera, dont_allow the buy screen, any other code nothing. */
	@Test
	public void statusRunnableBranches() {
		StartActivity activity = opened();
		new StatusRunnable(activity, R.string.app_name).run();
		assertNull(next(activity));
		assertFalse(activity.isFinishing());

		new StatusRunnable(activity, R.string.allow).run();
		assertEquals(CameraActivity.class.getName(), next(activity));
		assertEquals(View.INVISIBLE, activity.progressBar.getVisibility());
		assertEquals("Access allowed", activity.statusText.getText().toString());

		new StatusRunnable(activity, R.string.dont_allow).run();
		assertEquals(VtpLCRActivity.class.getName(), next(activity));
	}
}
