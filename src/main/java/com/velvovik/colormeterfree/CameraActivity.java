/*
 * Runs the color meter screen: it builds a camera preview with a drawing overlay on top, listens
 * to both, and turns each sampled region into RGB and hex readouts plus a color swatch. Pixels
 * arrive through onPixelsReady or onBitmapReady, are averaged over a small box and passed to
 * showColor, which stores them in currentRgb for the swatch and wallpaper code. onBoundsChanged
 * sizes the button column and overlay from the first preview rectangle. onPause releases the
 * camera and detaches the listeners; onResume reattaches them and restarts or freezes the preview
 * according to its mode.
 */
package com.velvovik.colormeterfree;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvovik.media.SoundPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements both listener interfaces so that the preview and the overlay call back into this
 * activity with bounds and sampled pixels.
 */
public class CameraActivity extends Activity implements PixelListener,
		RegionListener {

	/**
	 * Starting value only; onCreate replaces it from the stored mode index, and onPause writes it
	 * back.
	 */
	private ViewMode measurementMode = ViewMode.COLOR_FINDER;

	MenuItem selectedMenuItem = null;
	/**
	 * The readout views, filled by showColor.
	 */
	TextView redText;
	TextView greenText;
	TextView blueText;
	TextView colorView;
	TextView hexText;

	FrameLayout previewLayout;
	LinearLayout buttonLayout;

	ImageButton photoButton;
	ImageButton focusButton;
	ImageButton lightButton;
	ImageButton mailButton;

	ImageButton saveButton;

	DrawView overlayView;

	CameraPreview preview;

	private Context appContext;

	Dialog shareDialog;
	private Dialog toolsDialog;

	/* When false, the swatch keeps the last color and is drawn with a grey border. */
	boolean colorUpdatesEnabled = true;

	/**
	 * Only the enabled branch writes currentRgb and the text views, so the readouts keep their
	 * values while updates are off.
	 */
	private void showColor(int r, int g, int b) {
		DebugLog.log("Call: " + this.getClass().getSimpleName() + "--->"
				+ new Exception().getStackTrace()[0].getMethodName());

		if(colorUpdatesEnabled){
			currentRgb[0] = r;
			currentRgb[1] = g;
			currentRgb[2] = b;
	
			redText.setText("R = " + r);
			greenText.setText("G = " + g);
			blueText.setText("B = " + b);
			// Two upper-case hex digits per channel: r = 255, g = 128, b = 0 gives "#FF8000".
			hexText.setText(String.format("#%02X%02X%02X", r, g, b));
	
			// Both gradient stops are the same color, so the drawable fills the swatch flatly,
			// with rounded corners and a border.
			int[] clrs = { Color.rgb(r, g, b), Color.rgb(r, g, b) };
	
			GradientDrawable gd;
			gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
					clrs);
			gd.setCornerRadius(9.0f);
			gd.setStroke(2, Color.WHITE);
			colorView.setBackgroundDrawable(gd);

			redText.invalidate();
			greenText.invalidate();
			blueText.invalidate();

			colorView.invalidate();
			hexText.invalidate();
		} else {
			GradientDrawable gd;
			gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
					new int[] {Color.rgb(currentRgb[0], currentRgb[1], currentRgb[2]), Color.rgb(currentRgb[0], currentRgb[1], currentRgb[2])});
			gd.setCornerRadius(9.0f);
			gd.setStroke(2, Color.rgb(100, 100, 100));
			colorView.setBackgroundDrawable(gd);

			colorView.invalidate();
		}
	}

	/**
	 * Deletes the plain files in the email folder whose full path matches the pattern, then tries
	 * to delete the folder. Because find() searches the whole path string, a match anywhere in it
	 * counts. Returns true when listFiles gives null. Otherwise it returns whatever deleting the
	 * folder returns, which is false if the folder is absent or still holds entries.
	 */
	public static boolean clearEmailCache() {

		Pattern pattern = Pattern.compile("email_*");
		
		String root = Environment.getExternalStorageDirectory().toString();
		File file = new File(root
				+ "/DCIM/com.velvovik.colormeterfree/email");

		if (file.exists()) {
			File[] screenshots = file.listFiles();

			if (screenshots == null) {
				return true;
			}

			for (int i = 0; i < screenshots.length; i++) {
				if (!screenshots[i].isDirectory()) {
					Matcher matcher = pattern.matcher(screenshots[i].toString());
					if(matcher.find()){
						DebugLog.log(screenshots[i].toString());
						screenshots[i].delete();
					}
				}
			}
		}


		return file.delete();

	}

	/* Sets a wallpaper filled with the current color. */
	static void setColorWallpaper(CameraActivity activity) {
		// The wallpaper takes its size from the preview's screen rectangle and is filled with the
		// last color stored by showColor.
		int width = activity.preview.getScreenRect().width();
		int height = activity.preview.getScreenRect().height();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Packs an opaque ARGB pixel: a currentRgb of (255, 128, 0) gives 0xFFFF8000.
				pixels[y * width + x] = activity.currentRgb[0] << 16 | 0xff000000
						| activity.currentRgb[1] << 8 | activity.currentRgb[2];
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		if (bitmap != null) {
			WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
			try {
				wallpaperManager.setBitmap(bitmap);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		bitmap.recycle();
	}

	/**
	 * Deletes each plain file in the screenshots folder but leaves subfolders, then deletes the
	 * folder. The result is true when listFiles returns null, and otherwise the result of that
	 * last delete, which is false if a subfolder remains or the folder is absent.
	 */
	public static boolean clearScreenshots() {

		String root = Environment.getExternalStorageDirectory().toString();
		File file = new File(root
				+ "/DCIM/com.velvovik.colormeterfree/screenshots");

		if (file.exists()) {
			File[] screenshots = file.listFiles();

			if (screenshots == null) {
				return true;
			}

			for (int i = 0; i < screenshots.length; i++) {
				if (!screenshots[i].isDirectory()) {
					DebugLog.log(screenshots[i].toString());
					screenshots[i].delete();
				}
			}
		}

		return file.delete();

	}

	/**
	 * Writes the main layout as a JPEG at quality 90 and returns the file, or null if opening or
	 * writing it failed. The optional first argument replaces the folder path, which is relative
	 * to external storage. The optional second argument is a file-name prefix.
	 */
	protected final File saveScreenshot(String... rootFolder) {

		String rootSave = "/DCIM/com.velvovik.colormeterfree/screenshots";
		String prefix = "";

		if (rootFolder.length > 0) {
			rootSave = rootFolder[0];
		}
		if (rootFolder.length > 1) {
			prefix = rootFolder[1];
		}

		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + rootSave);
		myDir.mkdirs();

		Date date = new Date();

		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");

		// The timestamp has one-second resolution, so two saves in the same second use the same
		// name and the later one overwrites the earlier.
		String fname = prefix + "partometer_" + df.format(date) + ".jpg";

		File file = new File(myDir, fname);

		View v = findViewById(R.id.MainLayout);
		v.setDrawingCacheEnabled(true);

		// The copy is taken while the drawing cache is still enabled, because disabling it just
		// after may discard the cache.
		Bitmap bm = Bitmap.createBitmap(v.getDrawingCache());

		if (bm != null) {
			DebugLog.log("Bitmap: OK");
		}

		v.setDrawingCacheEnabled(false);

		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			file = null;
		} catch (IOException e1) {
			e1.printStackTrace();
			file = null;
		}

		// Recycles the copy only when it is a different object from the view's own cache, so the
		// view's cache is not recycled here.
		if (bm != null && !bm.isRecycled() && bm != v.getDrawingCache()) {
			bm.recycle();
		}

		return file;

	}

	/**
	 * Set in onCreate from AppState.getInstance; onResume reads its frame source.
	 */
	public static AppState appState;

	/**
	 * Puts the buttons in one of two states. A live, running preview enables capture and focus,
	 * and enables the light button only when the torch is supported, showing it pressed while lit.
	 * Any other case enables mail and save and disables focus and light.
	 */
	public final void onReset() {

		if (preview.getPreviewMode() == PreviewMode.LIVE && preview.isPreviewLive()) {
			photoButton.setImageResource(R.drawable.camera_btn_on);
			photoButton.setEnabled(true);
			mailButton.setImageResource(R.drawable.mail_btn_off);
			mailButton.setEnabled(false);
			saveButton.setImageResource(R.drawable.floppy_btn_off);
			saveButton.setEnabled(false);
			focusButton.setImageResource(R.drawable.focus_btn_on);
			focusButton.setEnabled(true);

			if (preview.supportsTorch()) {
				if (preview.isTorchEnabled()) {
					lightButton.setImageResource(R.drawable.light_btn_prs);
				} else {
					lightButton.setImageResource(R.drawable.light_btn_on);
				}
				lightButton.setEnabled(true);
			} else {
				lightButton.setImageResource(R.drawable.light_btn_off);
				lightButton.setEnabled(false);
			}

		} else {
			photoButton.setImageResource(R.drawable.live_btn_prs);
			photoButton.setEnabled(true);
			mailButton.setImageResource(R.drawable.mail_btn_on);
			mailButton.setEnabled(true);
			saveButton.setImageResource(R.drawable.floppy_btn_on);
			saveButton.setEnabled(true);
			focusButton.setImageResource(R.drawable.focus_btn_off);
			focusButton.setEnabled(false);

			lightButton.setImageResource(R.drawable.light_btn_off);
			lightButton.setEnabled(false);

			// A new snapshot puts the marker back at the centre and delivers the colour under it.
			if (snapshotReset && preview.getPreviewMode() == PreviewMode.SNAPSHOT) {
				overlayView.resetSelection();
				overlayView.requestRedraw();
				// Cleared so that the marker resets only once per new snapshot; onKeyDown and
				// onActivityResult set it again.
				snapshotReset = false;
			}
		}
		overlayView.invalidate();

	}

	/**
	 * The last color shown while updates were enabled; the disabled swatch branch and
	 * setColorWallpaper read it.
	 */
	int[] currentRgb = new int[3];

	/**
	 * Averages a matWidth x matHeight box around the sample point. For example, a 3 x 3 box whose
	 * reds sum to 900 gives r = 100. Coordinates are clamped to the bitmap's first and last column
	 * and row.
	 */
	public final void onBitmapReady(Bitmap bitmap, int matWidth, int matHeight,
            int sampleX,  int sampleY) {

		DebugLog.log("Call: " + this.getClass().getSimpleName() + "--->"
				+ new Exception().getStackTrace()[0].getMethodName());

		// matWidth and matHeight must both be positive, since the sums are divided by their
		// product.
		int kernelAreaSize = matWidth * matHeight;
		int rAccumulator = 0;
		int gAccumulator = 0;
		int bAccumulator = 0;

		for (int j = 0; j < matHeight; ++j) {
			for (int i = 0; i < matWidth; ++i) {
				// Offsets start at -matWidth/2: a width of 3 reads columns sampleX-1 to sampleX+1,
				// while a width of 4 reads sampleX-2 to sampleX+1.
				int pixel = bitmap.getPixel(Math.min(bitmap.getWidth() - 1, Math.max(0, sampleX - matWidth / 2 + i)), Math.min(bitmap.getHeight() - 1, Math.max(0, sampleY - (matHeight / 2) + j)));

				rAccumulator += Color.red(pixel);
				gAccumulator += Color.green(pixel);
				bAccumulator += Color.blue(pixel);
			}
		}
		// Integer division truncates, so a red sum of 908 over 9 pixels still gives 100.
		int r = rAccumulator / kernelAreaSize;
		int g = gAccumulator / kernelAreaSize;
		int b = bAccumulator / kernelAreaSize;

		showColor(r, g, b);

	}

	/**
	 * Called with the preview's rectangle on screen. It sizes the button column, moves the sample
	 * point, trims the overlay and sizes the swatch.
	 */
	public final void onBoundsChanged(Rect rect) {

		DebugLog.log("Call: " + this.getClass().getSimpleName() + "--->"
				+ new Exception().getStackTrace()[0].getMethodName());

		DisplayMetrics metrics = getResources().getDisplayMetrics();

		DebugLog.log("xdpi = " + metrics.xdpi);
		DebugLog.log("ydpi = " + metrics.ydpi);
		DebugLog.log("density = " + metrics.density);
		DebugLog.log("density dpi = " + metrics.densityDpi);

		// Converts 70 density-independent pixels to physical pixels: at 320 dpi this gives 2 x 70
		// = 140.
		int minColumnWidth = (int) ((metrics.densityDpi / 160.0f) * 70.0f);

		/* The layout is computed only once, from the first preview rectangle. */
		if (previewRect == null) {
			Rect screenRect = preview.getScreenRect();
			DebugLog.log("Display Rect : (" + screenRect.left + ", "
					+ screenRect.top + ", " + screenRect.right + ", "
					+ screenRect.bottom + ")");
			DebugLog.log("Preview Rect : (" + rect.left + ", " + rect.top
					+ ", " + rect.right + ", " + rect.bottom + ")");

			ViewGroup.LayoutParams param = buttonLayout.getLayoutParams();

			/* The button column takes the space beside the preview, at least the minimum width. */
			param.width = Math.max(screenRect.width() - rect.width(), minColumnWidth);

			// The horizontal sample point as a fraction of the preview width, centred in the area
			// left of the button column. Example: a 1280-wide screen, a 960-wide preview and 320
			// dpi give a column of max(320, 140) = 320 and a ratio of (1280 - 320) / 2 / 960 =
			// 0.5.
			colorPickerRatioX = (screenRect.width() - param.width) / 2.0 / rect.width();

			DebugLog.log("colorPickerRatio XY = " + colorPickerRatioX + ", "
					+ colorPickerRatioY);

			/* Applied only in landscape orientation. */
			if (rect.height() < rect.width())
				buttonLayout.setLayoutParams(param);
			buttonLayout.invalidate();

			previewRect = rect;
			DebugLog.log("_previewRect updated : (" + previewRect.left + ", "
					+ previewRect.top + ", " + previewRect.right + ", "
					+ previewRect.bottom + ")");
		} else {
			DebugLog.log("_previewRect NOT updated: ("
					+ previewRect.left + ", " + previewRect.top + ", "
					+ previewRect.right + ", " + previewRect.bottom + ")");
		}

		/* Update the drawing region in our overlay. */
		Rect trimRect = new Rect(rect);

		/* The drawing region ends where the button column starts. */
		trimRect.right = preview.getScreenRect().width()
				- Math.max(preview.getScreenRect().width() - rect.width(),
						minColumnWidth);

		// With the numbers above, the overlay's right edge becomes 1280 - 320 = 960, where the
		// button column begins.
		overlayView.resetMargin();
		overlayView.setBounds(trimRect);
		
		// Only the X ratio is recomputed in this method; Y keeps its field value.
		preview.setSampleCenter(colorPickerRatioX, colorPickerRatioY);

		/* The color swatch is half as wide as the button column. */
		int width = Math.max(preview.getScreenRect().width() - rect.width(),
				minColumnWidth);

		ViewGroup.LayoutParams layoutParams = colorView.getLayoutParams();
		// The swatch is square: a column 320 wide gives a 160 x 160 swatch.
		layoutParams.width = (int) (width * 0.5);
		layoutParams.height = (int) (width * 0.5);
		colorView.setLayoutParams(layoutParams);
		colorView.invalidate();

		previewLayout.requestLayout();
		previewLayout.invalidate();
	
	}

	/**
	 * The same box average as onBitmapReady, but over a row-major ARGB int array in which pixel
	 * (x, y) sits at imageWidth * y + x.
	 */
	public final void onPixelsReady(int[] pixels, int imageWidth,
			int imageHeight, int matWidth, int matHeight, int sampleX,
			int sampleY) {

		int kernelAreaSize = matWidth * matHeight;
		int rAccumulator = 0;
		int gAccumulator = 0;
		int bAccumulator = 0;

		for (int j = 0; j < matHeight; ++j) {
			for (int i = 0; i < matWidth; ++i) {
				// Clamping repeats edge pixels: with sampleX = 0 and matWidth = 3 the columns -1,
				// 0, 1 clamp to 0, 0, 1, so column 0 counts twice.
				int pixel = pixels[imageWidth * Math.min(imageHeight - 1, Math.max(0, sampleY - (matHeight / 2) + j)) + Math.min(imageWidth - 1, Math.max(0, sampleX - matWidth / 2 + i))];

				rAccumulator += Color.red(pixel);
				gAccumulator += Color.green(pixel);
				bAccumulator += Color.blue(pixel);
			}
		}
		int r = rAccumulator / kernelAreaSize;
		int g = gAccumulator / kernelAreaSize;
		int b = bAccumulator / kernelAreaSize;

		showColor(r, g, b);

	}

	/**
	 * Handles only a successful result with request code 1. Its data URI is loaded as a snapshot
	 * into the overlay's bounds, and any exception is shown as a message instead of propagating.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		/** Handle the returning image */
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				pickedImageUri = data.getData();
				// Like a photo after Back, a picked image starts with the marker at the centre.
				snapshotReset = true;

				try {
					preview.loadSnapshot(pickedImageUri, overlayView.getBounds());

				} catch (Exception e) {
					String message = "File Path error: " + pickedImageUri;
					imageStore.showMessage(message);
				}

			}
		}
	}

	/**
	 * True means the next snapshot should reset the overlay selection in onReset.
	 */
	boolean snapshotReset = true;

	SoundPlayer soundPlayer;

	Uri pickedImageUri;

	/**
	 * Null until the first onBoundsChanged. After that it holds the first rectangle, and later
	 * calls skip the button-column layout.
	 */
	Rect previewRect = null;
	
	ImageStore imageStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The window flags and the no-title feature are set before setContentView, because
		// requestWindowFeature must come before the content is set.
		super.onCreate(savedInstanceState);
		/** Full screen: */
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		/** Hide title: */
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		/** Force landscape by setting content view to different resource: */
		setContentView(R.layout.main_right);

		appState = AppState.getInstance(getApplicationContext());

		soundPlayer = new SoundPlayer(AppState.getContext());


		/* Show rating prompt: */
		final String PREFS_NAME = "apprater";

		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

		// Counts launches for the rating dialog in the "apprater" preferences until
		// "dontshowagain" is set.
		if (!prefs.getBoolean("dontshowagain", false)) {
			// Increment launch counter
			long launch_count = prefs.getLong("launch_count", 0) + 1;

			SharedPreferences.Editor editor;
			editor = prefs.edit();
			editor.putLong("launch_count", launch_count);

			// Get date of first launch
			Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
			if (date_firstLaunch == 0) {
				date_firstLaunch = System.currentTimeMillis();
				editor.putLong("date_firstlaunch", date_firstLaunch);
			}

			// Show after at least 3 launches
			if (launch_count >= 3) {
				// The added delay is zero days, so from the third launch on only the launch count
				// decides.
				if (System.currentTimeMillis() >= date_firstLaunch
						+ (0 * 24 * 60 * 60 * 1000)) {
					final Dialog dialog = new Dialog(this);
					dialog.setTitle("Rate ColorMeter Free");

					LinearLayout ll = new LinearLayout(this);
					ll.setOrientation(LinearLayout.VERTICAL);
					ll.setPadding(20, 10, 20, 10);

					TextView tv = new TextView(this);
					tv.setText("If you enjoy using ColorMeter Free, please take a moment to rate it. Thanks for your support!");
					tv.setWidth(250);
					tv.setPadding(4, 0, 4, 10);
					ll.addView(tv);

					Button btnRate = new Button(this);
					btnRate.setText("Rate ColorMeter Free");
					// All three listeners get the same editor, which is also committed below after
					// the new counter is stored.
					RateButtonListener btnRateAction = new RateButtonListener(this, dialog, editor);
					btnRate.setOnClickListener(btnRateAction);
					ll.addView(btnRate);

					Button btnRemindLater = new Button(this);
					btnRemindLater.setText("Remind me later");
					RemindLaterListener btnRemindLaterAction = new RemindLaterListener(dialog, editor);
					btnRemindLater.setOnClickListener(btnRemindLaterAction);
					ll.addView(btnRemindLater);

					Button btnNoThanks = new Button(this);
					btnNoThanks.setText("No, thanks");
					NoThanksListener btnNoThanksAction = new NoThanksListener(editor, dialog);
					btnNoThanks.setOnClickListener(btnNoThanksAction);
					ll.addView(btnNoThanks);

					dialog.setContentView(ll);
					dialog.show();

				}
			}
			// Committed whether or not the dialog was shown, so the launch count and the
			// first-launch time persist.
			editor.commit();
		}

		appContext = this.getApplicationContext();
		imageStore = new ImageStore(appContext);

		redText = (TextView) findViewById(R.id.tvR);

		greenText = (TextView) findViewById(R.id.tvG);

		blueText = (TextView) findViewById(R.id.tvB);

		colorView = (TextView) findViewById(R.id.tvColor);

		hexText = (TextView) findViewById(R.id.tvBase16);

		colorView.setOnClickListener(new ColorClickListener(this));

		colorView.setOnLongClickListener(new ColorLongClickListener(this));

		previewLayout = (FrameLayout) findViewById(R.id.PreviewLayout);

		buttonLayout = (LinearLayout) findViewById(R.id.ButtonLayout);

		// Retrieve selected mode:
		final SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(AppState.getContext());
		// A stored index of 0 selects ROOT with a DrawView overlay, and 1 selects COLOR_FINDER
		// with an EmptyDrawView; onPause writes the index back.
		final int currentMode = defaultPrefs.getInt("CURRENT_MEASUREMENT_MODE", 0);

		switch (currentMode) {
		case 0:
			measurementMode = ViewMode.ROOT;
			break;
		case 1:
			measurementMode = ViewMode.COLOR_FINDER;
			break;
		default:
			measurementMode = null;
			break;
		}

		switch (measurementMode) {
		case ROOT:
			overlayView = new DrawView(this);
			break;
		case COLOR_FINDER:
			overlayView = new EmptyDrawView(this);
			break;
		}
		
		// The preview becomes the overlay's frame source, and this activity listens to both, so
		// frames, bounds and sampled pixels all come back here.
		preview = new CameraPreview(this);

		overlayView.setFrameSource(preview);

		preview.setPreviewListener(this);

		overlayView.setRegionListener(this);

		preview.setCaptureListener(this);

		overlayView.setPixelListener(this);

		previewLayout.addView(preview);
		// Added after the preview so that the overlay is drawn on top of it.
		previewLayout.addView(overlayView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		final ViewTreeObserver vto = buttonLayout.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new CameraLayoutListener(this));


		final WindowManager w = (WindowManager) getSystemService(WINDOW_SERVICE);
		final Display d = w.getDefaultDisplay();
		final int displayWidth = d.getWidth();
		final int displayHeight = d.getHeight();

		// SampleGrid gets the longer display side first, whichever way the display reports its
		// size.
		if (displayWidth >= displayHeight) {
			sampleGrid = new SampleGrid(displayWidth, displayHeight);
		} else {
			sampleGrid = new SampleGrid(displayHeight, displayWidth);
		}

		photoButton = (ImageButton) findViewById(R.id.PhotoBtn);
		photoButton.setOnClickListener(new SnapshotToggleListener(this));

		lightButton = (ImageButton) findViewById(R.id.LightBtn);
		lightButton.setOnClickListener(new FlashToggleListener(this));

		focusButton = (ImageButton) findViewById(R.id.FocusBtn);
		focusButton.setOnClickListener(new FocusClickListener(this));

		saveButton = (ImageButton) findViewById(R.id.SaveBtn);
		saveButton.setOnClickListener(new SaveScreenshotListener(this));
		saveButton.setOnLongClickListener(new ClearCacheLongClickListener(this));

		mailButton = (ImageButton) findViewById(R.id.MailBtn);
		mailButton.setOnClickListener(new ShareScreenshotListener(this));
		mailButton.setOnLongClickListener(new MailLongClickListener(this));

	}

	public SampleGrid sampleGrid = null;

	/**
	 * The sample point as fractions of the preview size, starting at the centre.
	 */
	double colorPickerRatioX = 0.5;
	double colorPickerRatioY = 0.5;

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.cam_menu, menu);
		return true;
	}

	/**
	 * Detaches the frame source from the overlay before the activity is destroyed.
	 */
	protected void onDestroy() {
		overlayView.setFrameSource(null);
		super.onDestroy();

	}

	/**
	 * Back while a frozen snapshot is shown turns the torch off, returns to the live preview and
	 * sets snapshotReset instead of leaving the screen; other Back presses go to the default
	 * handling. The camera key is consumed with no action.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean retValue = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (preview.getPreviewMode() == PreviewMode.SNAPSHOT && preview.getState() == CameraState.STOPPED) {
				preview.setTorchEnabled(false);

				preview.restartPreview();
				preview.restartPreview();
				preview.notifyPreviewChanged();
				snapshotReset = true;
			} else {
				retValue = super.onKeyDown(keyCode, event);
			}
			break;
		case KeyEvent.KEYCODE_CAMERA:
			return true;
		default:
			retValue = super.onKeyDown(keyCode, event);
			break;
		}

		return retValue;
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		boolean returnValue = true;
		this.selectedMenuItem = item;

		// Handle item selection
		switch (item.getItemId()) {

		case R.id.mode_preference:
			// Items that leave this screen detach the frame source; onResume attaches the preview
			// again.
			overlayView.setFrameSource(null);

			Intent preferencesIntent = new Intent(this, Preferences.class);
			startActivity(preferencesIntent);
			break;

		case R.id.mode_tools:
			// Dialog: Tools Menu
			toolsDialog = new Dialog(this);

			toolsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			toolsDialog.setContentView(R.layout.tools_dialog);

			toolsDialog.findViewById(R.id.btnMillimeterPro).setOnClickListener(
					new MillimeterProListener(this));

			toolsDialog.findViewById(R.id.btnLDM).setOnClickListener(
					new LdmListener(this));

			toolsDialog.findViewById(R.id.btnSolarMeter).setOnClickListener(
					new SolarMeterListener(this));

			toolsDialog.findViewById(R.id.btnPlanimeter).setOnClickListener(
					new PlanimeterListener(this));

			toolsDialog.findViewById(R.id.btnPartometer3d).setOnClickListener(
					new Partometer3dListener(this));

			toolsDialog.findViewById(R.id.btnPDM).setOnClickListener(
					new PdmListener(this));

			toolsDialog.findViewById(R.id.btnMapTrack).setOnClickListener(
					new MapTrackListener(this));

			toolsDialog.findViewById(R.id.btnTelemeter).setOnClickListener(
					new TelemeterListener(this));

			toolsDialog.findViewById(R.id.btnPartometer).setOnClickListener(
					new PartometerLinkListener(this));

			toolsDialog.findViewById(R.id.btnDistance2Meter).setOnClickListener(
					new DistancometerLinkListener(this));

			toolsDialog.findViewById(R.id.btnColormeter).setOnClickListener(
					new ColorMeterLinkListener(this));

			toolsDialog.findViewById(R.id.btnDiskometer).setOnClickListener(
					new OpenDiskometerListener(this));

			toolsDialog.show();
			break;
		case R.id.mode_share:

			// Dialog: Share Menu
			shareDialog = new Dialog(this);

			shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			shareDialog.setContentView(R.layout.share_dialog);

			shareDialog.findViewById(R.id.btnRateApp).setOnClickListener(
					new RateAppListener(this));

			shareDialog.findViewById(R.id.btnShareApp).setOnClickListener(
					new ShareAppListener(this));

			shareDialog.show();
			break;

		case R.id.mode_help:
			overlayView.setFrameSource(null);
			final Intent helpIntent = new Intent(this, HelpActivity.class);
			startActivity(helpIntent);
			break;

		case R.id.mode_upgrade:
			overlayView.setFrameSource(null);
			// Opens the store page for the package named here, falling back to the address built
			// from R.string.market when no app handles the market URI.
			Uri uri = Uri.parse("market://details?id="
					+ "com.velvovik.colormeter");
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				Intent intentUrl = new Intent(Intent.ACTION_VIEW);
				intentUrl.setData(Uri.parse(this.getString(R.string.market)
						+ "details?id="
						+ "com.velvovik.colormeter"));
				startActivity(intentUrl);
			}
			break;
		case R.id.mode_about:
			// Dialog: Main menu
			AboutDialog aboutDialog = new AboutDialog(this);
			aboutDialog.show();
			break;
		default:
			returnValue = super.onOptionsItemSelected(item);
			break;
		}

		return returnValue;
	}

	/**
	 * Releases the camera and detaches the preview and overlay listeners so that nothing calls
	 * back while paused, then saves the mode index for the next onCreate.
	 */
	protected void onPause() {
		super.onPause();
		preview.releaseCamera();
		preview.clearPreviewListener();
		preview.clearCaptureListener();
		overlayView.clearRegionListener();
		overlayView.clearPixelListener();

		// Store the selected mode:
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppState.getContext()).edit();
		int modeIndex;
		switch (measurementMode) {
		case ROOT:
			modeIndex = 0;
			break;
		case COLOR_FINDER:
			modeIndex = 1;
			break;
		default:
			modeIndex = -1;
			break;
		}
		editor.putInt("CURRENT_MEASUREMENT_MODE", modeIndex);
		editor.commit();

	}

	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Reattaches what onPause detached, reopens the camera, and either restarts the live preview
	 * or refreezes the snapshot. It then asks the preview to report its rectangle and state again.
	 */
	protected void onResume() {
		super.onResume();
		appContext = this.getApplicationContext();

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Zoom is on when the preference has never been set.
		final boolean checkBoxPreference = prefs.getBoolean("checkboxPref_Zoom", true);

		overlayView.setZoomEnabled(checkBoxPreference);

		overlayView.setFrameSource(appState.getFrameSource());
		overlayView.setRegionListener(this);
		overlayView.setPixelListener(this);
		overlayView.setFrameSource(preview);
		preview.setPreviewListener(this);
		preview.setCaptureListener(this);

		preview.openCamera();

		if (preview.getPreviewMode() == PreviewMode.LIVE) {
			preview.startPreview();
		} else {
			preview.freezePreview();
		}
		preview.notifyPreviewRect();
		preview.notifyPreviewChanged();
		overlayView.requestRedraw();
	}

	protected void onStart() {
		super.onStart();
	}

}
