/*
 * Walks the app's screens in the order they start one another, beginning with a launcher intent on
 * StartActivity. Each pass builds a screen from the intent that started it, runs posted tasks, and
 * prints its name, whether it is finishing and its visible text. The walk then follows the next
 * started intent only if that intent names a component.
 */
package com.velvovik.colormeterfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android does, with Robolectric as the host: the launcher activity first, then
 * each activity that a screen starts, printing every screen. Run with mvn -q test -Dtest=RunApp.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Class<?> screen = StartActivity.class;
		while (screen != null) {
			Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("== " + screen.getName() + (activity.isFinishing() ? " (finished)" : ""));
			print(activity.getWindow().getDecorView());
			intent = shadowOf(activity).getNextStartedActivity();
			// An intent that names no class is printed and ends the walk, as does starting
			// nothing.
			screen = null;
			if (intent != null && intent.getComponent() != null) {
				screen = Class.forName(intent.getComponent().getClassName());
			} else if (intent != null) {
				System.out.println("-> " + intent);
			}
		}
	}

	private static void print(View view) {
		// A hidden view's subtree is skipped entirely, and empty texts are not printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
