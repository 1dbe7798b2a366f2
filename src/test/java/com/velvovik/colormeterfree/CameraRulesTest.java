package com.velvovik.colormeterfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The rules that the camera screen rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class CameraRulesTest {

	private CameraActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** onBitmapReady and onPixelsReady average the box around the sample point, clamped inside the image. */
	@Test
	public void boxAverages() {
		// A 3 x 3 box of 0, 90 and 180 reds around (1, 1), and one clamped at the corner.
		Bitmap bitmap = Bitmap.createBitmap(new int[] {
				Color.BLACK, Color.BLACK, Color.BLACK,
				Color.rgb(90, 0, 0), Color.rgb(90, 0, 0), Color.rgb(90, 0, 0),
				Color.rgb(180, 0, 0), Color.rgb(180, 0, 0), Color.rgb(180, 0, 0) }, 3, 3, Bitmap.Config.ARGB_8888);
		activity.onBitmapReady(bitmap, 3, 3, 1, 1);
		assertEquals("R = 90", activity.redText.getText().toString());
		activity.onBitmapReady(bitmap, 3, 3, 0, 0);
		assertEquals("R = 30", activity.redText.getText().toString());

		// A region clipped to 2 wide and 4 tall, as a marker at the snapshot's edge gives: only the
		// last row is white, so every channel averages 255 * 2 / 8.
		int[] pixels = new int[8];
		Arrays.fill(pixels, Color.BLACK);
		pixels[6] = pixels[7] = Color.WHITE;
		activity.onPixelsReady(pixels, 2, 4, 2, 4, 1, 2);
		assertEquals("#3F3F3F", activity.hexText.getText().toString());
		activity.onBitmapReady(Bitmap.createBitmap(pixels, 2, 4, Bitmap.Config.ARGB_8888), 2, 4, 1, 2);
		assertEquals("#3F3F3F", activity.hexText.getText().toString());
		// And 4 wide, 2 tall, with only the last column white.
		pixels = new int[8];
		Arrays.fill(pixels, Color.BLACK);
		pixels[3] = pixels[7] = Color.WHITE;
		activity.onPixelsReady(pixels, 4, 2, 4, 2, 2, 1);
		assertEquals("#3F3F3F", activity.hexText.getText().toString());
		activity.onBitmapReady(Bitmap.createBitmap(pixels, 4, 2, Bitmap.Config.ARGB_8888), 4, 2, 2, 1);
		assertEquals("#3F3F3F", activity.hexText.getText().toString());
	}

	private Camera.Size choose(Camera.Size[] sizes, int width, int height) {
		return ReflectionHelpers.callInstanceMethod(activity.preview, "chooseOptimalSize",
				ClassParameter.from(java.util.List.class, sizes == null ? null : Arrays.asList(sizes)),
				ClassParameter.from(int.class, width), ClassParameter.from(int.class, height));
	}

	/** chooseOptimalSize: matching aspect first, nearest height among them, else nearest height. */
	@Test
	public void optimalSize() {
		Camera camera = activity.preview.camera;
		Camera.Size wide = camera.new Size(1920, 1080);
		Camera.Size exact = camera.new Size(1280, 720);
		Camera.Size square = camera.new Size(720, 720);
		Camera.Size fourThree = camera.new Size(640, 480);
		assertSame(exact, choose(new Camera.Size[] {square, wide, exact, fourThree}, 1280, 720));
		assertSame(wide, choose(new Camera.Size[] {square, wide}, 1280, 720));
		assertSame(fourThree, choose(new Camera.Size[] {wide, fourThree}, 800, 500));
		assertNull(choose(null, 1280, 720));
	}

	/** loadSnapshot turns a portrait image into landscape bounds and fits it inside them. */
	@Test
	public void portraitSnapshotIsRotatedAndFitted() throws Exception {
		// Top half red, bottom half blue.
		Bitmap portrait = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
		portrait.eraseColor(Color.BLUE);
		portrait.setPixels(filled(100 * 100, Color.RED), 0, 100, 0, 0, 100, 100);
		File file = new File(activity.getCacheDir(), "portrait.png");
		FileOutputStream out = new FileOutputStream(file);
		portrait.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		activity.preview.loadSnapshot(Uri.fromFile(file), new Rect(0, 0, 400, 300));
		Bitmap snapshot = activity.preview.getSnapshot();
		assertEquals(400, snapshot.getWidth());
		assertEquals(300, snapshot.getHeight());
		// Turned a quarter clockwise and scaled by 2 to 400 x 200, with grey bands above and below.
		assertEquals(Color.BLUE, snapshot.getPixel(100, 150));
		assertEquals(Color.RED, snapshot.getPixel(300, 150));
		// The snapshot is RGB_565, so the grey comes back within a few steps.
		assertEquals(Color.red(Color.DKGRAY), Color.red(snapshot.getPixel(200, 20)), 4);
		assertEquals(Color.red(Color.DKGRAY), Color.red(snapshot.getPixel(200, 280)), 4);
	}

	private static int[] filled(int length, int color) {
		int[] pixels = new int[length];
		Arrays.fill(pixels, color);
		return pixels;
	}

	/** Clearing a folder that isn't there reports false. */
	@Test
	public void clearingMissingFoldersReportsFalse() {
		assertFalse(CameraActivity.clearEmailCache());
		assertFalse(CameraActivity.clearScreenshots());
	}
}
