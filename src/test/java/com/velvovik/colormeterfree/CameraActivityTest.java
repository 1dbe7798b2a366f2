package com.velvovik.colormeterfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.util.ReflectionHelpers;

/** The camera screen, as Android starts it behind the licence check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land", shadows = {CameraActivityTest.PictureCamera.class, CameraActivityTest.Wallpaper.class})
public class CameraActivityTest {

	/** The test's camera: takePicture hands its JPEG callback the picture the test made. */
	@Implements(Camera.class)
	public static class PictureCamera extends ShadowCamera {
		static byte[] picture;
		@RealObject Camera realCamera;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpeg) {
			jpeg.onPictureTaken(picture, realCamera);
		}
	}

	/** The test's wallpaper service: keeps a copy, as Android does, since the app recycles its bitmap. */
	@Implements(WallpaperManager.class)
	public static class Wallpaper extends ShadowWallpaperManager {
		static Bitmap wallpaper;

		@Implementation
		protected int setBitmap(Bitmap bitmap, Rect crop, boolean allowBackup, int which) {
			wallpaper = bitmap.copy(Bitmap.Config.ARGB_8888, false);
			return super.setBitmap(bitmap, crop, allowBackup, which);
		}
	}

	private CameraActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ShadowCamera camera() {
		return shadowOf(activity.preview.camera);
	}

	/** A preview frame of one colour, in the camera's NV21 format. */
	private byte[] frame(int y, int u, int v) {
		int w = activity.preview.previewSize.width, h = activity.preview.previewSize.height;
		byte[] nv21 = new byte[w * h * 3 / 2];
		Arrays.fill(nv21, 0, w * h, (byte) y);
		for (int i = w * h; i < nv21.length; i += 2) {
			nv21[i] = (byte) v;
			nv21[i + 1] = (byte) u;
		}
		return nv21;
	}

	/** What the display does: draws the screen once. */
	static void draw(CameraActivity activity) {
		View root = activity.getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	private String shownColor() {
		return activity.redText.getText() + " " + activity.greenText.getText() + " "
				+ activity.blueText.getText() + " " + activity.hexText.getText();
	}

	private static int image(ImageButton button) {
		return (Integer) ReflectionHelpers.getField(button, "mResource");
	}

	private static byte[] jpeg(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	/** A picture whose left quarter is red and the rest blue. */
	private static Bitmap redBlue(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		Canvas canvas = new Canvas(bitmap);
		canvas.clipRect(0, 0, width / 4, height);
		canvas.drawColor(Color.RED);
		return bitmap;
	}

	/** Photo button, autofocus done, picture taken: the snapshot is shown. */
	static void takeSnapshot(CameraActivity activity) {
		PictureCamera.picture = jpeg(redBlue(activity.preview.previewSize.width, activity.preview.previewSize.height));
		activity.photoButton.performClick();
		shadowOf(activity.preview.camera).invokeAutoFocusCallback(true, activity.preview.camera);
		idle();
		draw(activity);
	}

	private static int channel(TextView text) {
		return Integer.parseInt(text.getText().toString().substring(4));
	}

	/** A frame of a known colour shows as R, G, B and hex. */
	@Test
	public void liveFrameShowsItsColour() {
		// Y 150, U 90, V 200 is about (251, 112, 83).
		camera().invokePreviewCallback(frame(150, 90, 200));
		int r = channel(activity.redText), g = channel(activity.greenText), b = channel(activity.blueText);
		assertEquals(251, r, 3);
		assertEquals(112, g, 3);
		assertEquals(83, b, 3);
		assertEquals(String.format("#%02X%02X%02X", r, g, b), activity.hexText.getText().toString());
	}

	/** A tap on the swatch stops the updates, a second starts them; in a snapshot it does nothing. */
	@Test
	public void swatchTapStopsAndRestartsUpdates() {
		camera().invokePreviewCallback(frame(100, 128, 128));
		String first = shownColor();
		activity.colorView.performClick();
		camera().invokePreviewCallback(frame(200, 128, 128));
		assertEquals(first, shownColor());
		activity.colorView.performClick();
		camera().invokePreviewCallback(frame(200, 128, 128));
		assertEquals("R = 200", activity.redText.getText().toString());

		takeSnapshot(activity);
		activity.colorView.performClick();
		assertTrue(activity.colorUpdatesEnabled);
	}

	/** Long press on the swatch, OK sets a wallpaper of the current colour; Cancel sets none. */
	@Test
	public void swatchLongPressSetsColourWallpaper() {
		Wallpaper.wallpaper = null;
		camera().invokePreviewCallback(frame(100, 128, 128));

		activity.colorView.performLongClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertNull(Wallpaper.wallpaper);

		activity.colorView.performLongClick();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Bitmap set = Wallpaper.wallpaper;
		assertEquals(Color.rgb(100, 100, 100), set.getPixel(set.getWidth() / 2, set.getHeight() / 2));
	}

	private void touch(int action, float x, float y) {
		activity.overlayView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
	}

	private static boolean isRed(String hex) {
		return Integer.parseInt(hex.substring(1, 3), 16) > 200 && Integer.parseInt(hex.substring(5, 7), 16) < 60;
	}

	private static boolean isBlue(String hex) {
		return Integer.parseInt(hex.substring(1, 3), 16) < 60 && Integer.parseInt(hex.substring(5, 7), 16) > 200;
	}

	/** Photo, picture, snapshot; the dragged marker shows the colour under it; Photo again is live. */
	@Test
	public void photoFreezesSnapshotWithDraggableMarker() {
		takeSnapshot(activity);
		assertEquals(PreviewMode.SNAPSHOT, activity.preview.getPreviewMode());
		assertEquals(R.drawable.live_btn_prs, image(activity.photoButton));
		assertTrue(isBlue(activity.hexText.getText().toString()));
		assertNotNull(activity.overlayView.zoomBitmap);

		Rect bounds = activity.overlayView.getBounds();
		touch(MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY());
		touch(MotionEvent.ACTION_MOVE, bounds.left + bounds.width() / 8, bounds.centerY());
		draw(activity);
		assertTrue(isRed(activity.hexText.getText().toString()));
		touch(MotionEvent.ACTION_UP, bounds.left + bounds.width() / 8, bounds.centerY());

		activity.photoButton.performClick();
		assertTrue(activity.preview.isPreviewLive());
		assertEquals(R.drawable.camera_btn_on, image(activity.photoButton));
	}

	/** A drag over the zoom inset moves the marker by the finger's travel over the zoom factor. */
	@Test
	public void insetDragMovesMarkerFinely() {
		takeSnapshot(activity);
		Rect inset = activity.overlayView.zoomRect;
		PointF marker = activity.overlayView.points.get(0);
		float x = marker.x, y = marker.y;
		touch(MotionEvent.ACTION_DOWN, inset.centerX(), inset.centerY());
		touch(MotionEvent.ACTION_MOVE, inset.centerX() - 30, inset.centerY() - 15);
		touch(MotionEvent.ACTION_MOVE, inset.centerX() - 60, inset.centerY() - 30);
		assertEquals(x - 20, marker.x, 0.01f);
		assertEquals(y - 10, marker.y, 0.01f);
	}

	/** Back in a snapshot returns to live; the next snapshot starts with the marker at the centre. */
	@Test
	public void backReturnsToLiveAndNextSnapshotRecentresMarker() {
		takeSnapshot(activity);
		Rect bounds = activity.overlayView.getBounds();
		touch(MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY());
		touch(MotionEvent.ACTION_MOVE, bounds.left + bounds.width() / 8, bounds.centerY());
		touch(MotionEvent.ACTION_UP, bounds.left + bounds.width() / 8, bounds.centerY());

		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.preview.isPreviewLive());
		assertFalse(activity.isFinishing());

		takeSnapshot(activity);
		assertTrue(isBlue(activity.hexText.getText().toString()));
	}

	/** The light button turns the torch on and off. */
	@Test
	public void lightButtonTogglesTorch() {
		activity.lightButton.performClick();
		assertEquals("on", activity.preview.camera.getParameters().getFlashMode());
		assertEquals(R.drawable.light_btn_prs, image(activity.lightButton));
		activity.lightButton.performClick();
		assertEquals("off", activity.preview.camera.getParameters().getFlashMode());
		assertEquals(R.drawable.light_btn_on, image(activity.lightButton));
	}

	/** The focus button runs an autofocus; with the camera frozen it runs none. */
	@Test
	public void focusButtonRunsAutofocus() {
		activity.focusButton.performClick();
		assertTrue(camera().hasRequestedAutoFocus());

		takeSnapshot(activity);
		activity.preview.camera.cancelAutoFocus();
		activity.focusButton.performClick();
		assertFalse(camera().hasRequestedAutoFocus());
	}

	private static File dcim(String folder) {
		return new File(Environment.getExternalStorageDirectory(), "DCIM/com.velvovik.colormeterfree/" + folder);
	}

	/** Save writes a JPEG screenshot; a long press empties the folder. */
	@Test
	public void saveWritesScreenshotAndLongPressClearsThem() throws Exception {
		takeSnapshot(activity);
		activity.saveButton.performClick();
		File[] saved = dcim("screenshots").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".jpg"));
		byte[] jpeg = Files.readAllBytes(saved[0].toPath());
		assertNotNull(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));

		assertTrue(activity.saveButton.performLongClick());
		assertFalse(dcim("screenshots").exists());
	}

	/** Mail sends an email_ screenshot through a chooser; long press: No keeps, Yes clears. */
	@Test
	public void mailSendsScreenshotAndLongPressClearsCache() {
		takeSnapshot(activity);
		activity.mailButton.performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		File sent = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(sent.getName().startsWith("email_"));
		assertEquals(dcim("email"), sent.getParentFile());
		assertTrue(sent.exists());

		activity.mailButton.performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(sent.exists());
		activity.mailButton.performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dcim("email").exists());
	}

	/** A picked image becomes the snapshot, fitted to the overlay, and its colour is shown. */
	@Test
	public void pickedImageBecomesSnapshot() throws Exception {
		activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
		assertTrue(activity.preview.isPreviewLive());

		pick(Color.GREEN);
		Rect bounds = activity.overlayView.getBounds();
		assertEquals(PreviewMode.SNAPSHOT, activity.preview.getPreviewMode());
		assertEquals(bounds.width(), activity.preview.getSnapshot().getWidth());
		assertEquals(bounds.height(), activity.preview.getSnapshot().getHeight());
		assertEquals("#00FF00", activity.hexText.getText().toString());
	}

	/** The picker hands back an image of one colour; the screen is drawn once. */
	private void pick(int color) throws Exception {
		Bitmap image = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		image.eraseColor(color);
		File file = new File(activity.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(file);
		image.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		draw(activity);
	}

	/** A picked image shows after the surface stopped the preview and over a snapshot; a bad file breaks nothing. */
	@Test
	public void pickedImageOverStoppedPreviewAndOverSnapshot() throws Exception {
		activity.preview.surfaceDestroyed(activity.preview.surfaceHolder);
		pick(Color.GREEN);
		assertEquals(PreviewMode.SNAPSHOT, activity.preview.getPreviewMode());
		assertSame(activity.preview.snapshotDrawable, activity.preview.surfaceView.getBackground());

		pick(Color.RED);
		assertSame(activity.preview.snapshotDrawable, activity.preview.surfaceView.getBackground());
		assertEquals("#FF0000", activity.hexText.getText().toString());

		File file = new File(activity.getCacheDir(), "picked.png");
		Files.write(file.toPath(), new byte[] {1, 2, 3});
		activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		draw(activity);
		assertFalse(activity.preview.hasSnapshot());
	}

	private static void clickText(View view, String text) {
		if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
			view.performClick();
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				clickText(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	private Dialog launch() {
		ShadowDialog.reset();
		activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
		return ShadowDialog.getLatestDialog();
	}

	/** From the third launch the rating prompt shows; Remind me later, Rate, No thanks. */
	@Test
	public void ratingPromptFromThirdLaunch() {
		assertNull(launch());
		Dialog prompt = launch();
		assertTrue(prompt.isShowing());
		clickText(prompt.getWindow().getDecorView(), "Remind me later");
		assertFalse(prompt.isShowing());
		assertEquals(0, activity.getSharedPreferences("apprater", 0).getLong("launch_count", -1));

		launch();
		launch();
		prompt = launch();
		clickText(prompt.getWindow().getDecorView(), "Rate ColorMeter Free");
		assertEquals(Uri.parse("market://details?id=com.velvovik.colormeterfree"), shadowOf(activity).getNextStartedActivity().getData());
		assertNull(launch());

		activity.getSharedPreferences("apprater", 0).edit().clear().commit();
		launch();
		launch();
		prompt = launch();
		clickText(prompt.getWindow().getDecorView(), "No, thanks");
		assertNull(launch());

		// Without a store app, Rate opens the web page, closes the prompt and asks no more.
		activity.getSharedPreferences("apprater", 0).edit().clear().commit();
		launch();
		launch();
		prompt = launch();
		CameraMenuTest.withoutStoreApp(activity);
		clickText(prompt.getWindow().getDecorView(), "Rate ColorMeter Free");
		assertEquals(Uri.parse(activity.getString(R.string.market) + "details?id=com.velvovik.colormeterfree"),
				shadowOf(activity).getNextStartedActivity().getData());
		assertFalse(prompt.isShowing());
		assertNull(launch());
	}
}
