/*
 * A ViewGroup that hosts one SurfaceView and drives a single Camera through the state and
 * previewMode fields. openCamera acquires the camera and, on the first open while the state is
 * UNKNOWN, picks picture and preview sizes, flash modes and frame-buffer sizes. startPreview
 * applies those choices and starts the live feed; stopPreview, freezePreview and loadSnapshot halt
 * it, and the last two switch to SNAPSHOT mode so the snapshot bitmap becomes the surface
 * background; releaseCamera frees the camera. focusEnabled gates the focus-then-capture path,
 * onLayout fits the surface to the preview aspect ratio, and the RegionListener gets onReset and
 * onBoundsChanged along the way.
 */
package com.velvovik.colormeterfree;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.velvovik.imaging.PixelBuffer;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

final class CameraPreview extends ViewGroup implements SurfaceHolder.Callback {

    /**
     * Reflective handles to Camera.Parameters methods, looked up only above DONUT in openCamera
     * and startPreview; being static, every instance shares whichever lookup ran last.
     */
    private static Method setFlashModeMethod = null;
    private static Method flashModesMethod = null;
    private static Method pictureSizesMethod;
    private static Method previewSizesMethod;

    /**
     * The {@link RegionListener} that will receive notification.
     */
    RegionListener previewListener; /**
     * The {@link PixelListener} that will receive notification.
     */
    PixelListener captureListener;

    /**
     * Currently open camera
     */
    Camera camera;
    /**
     * Context kept for the window service in the constructor and for the warning dialog built in
     * openCamera.
     */
    private final Context appContext;
    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;

    /**
     * Current camera state.
     */
    public CameraState state;

    /**
     * Current preview mode.
     */
    public PreviewMode previewMode;

    /**
     * Size written into the parameters by startPreview, and the NV21 frame dimensions sampleFrame
     * uses to place its crop.
     */
    Camera.Size previewSize;
    private Camera.Size pictureSize;
    private Camera.Size screenSize;

    /**
     * Raw lists of Camera.Size: openCamera first fills each with the camera's current size and
     * replaces it with the supported list when the reflective call returns one.
     */
    private List previewSizes;
    private List pictureSizes;

    /**
     * Preview rectangle calculated from the camera preview size and the alignment.
     */
    private Rect previewRect;

    /**
     * Set to LEFT in the constructor; onLayout has branches for CENTER and LEFT only.
     */
    private Alignment alignment;
    /**
     * Display dimensions stored so that longSide >= shortSide, which makes getScreenRect and
     * screenSize landscape whatever the orientation at construction.
     */
    private int shortSide;
    private int longSide;
    /**
     * Applied in startPreview; sampleFrame reads frames as NV21, so the two must agree.
     */
    private int previewFormat;
    /**
     * True at construction and after a successful startPreview; cleared by stopping, freezing,
     * loading a snapshot, a failed start, and by AutoFocusListener when focusing completes.
     */
    boolean focusEnabled;
    Bitmap snapshot;
    Drawable snapshotDrawable;

    PixelBuffer helper = new PixelBuffer();
    final int channelCount;

    /**
     * First supported of "torch" then "on", and "off"; both stay null when flash modes are not
     * looked up or not supported.
     */
    private String torchMode;
    private String flashOffMode;
    boolean torchEnabled;
    Bitmap unusedBitmap1;
    Bitmap unusedBitmap2;
    /**
     * 60 by default and recomputed from the screen height on the first open.
     */
    int bufferWidth;
    int bufferHeight;
    int[] pixelBuffer;
    /**
     * Width*height*3/2 is the NV21 size: a full-resolution Y plane plus a half-size interleaved VU
     * plane, e.g. 60*60*3/2 = 5400 bytes.
     */
    byte[] frameBuffer;
    boolean busy;
    /**
     * Crop window used by sampleFrame; with 26 the crop reaches 13 pixels on each side of the
     * centre.
     */
    int sampleWidth;
    int sampleHeight;
    int[] sampleArgb;
    byte[] sampleYuvBuffer;
    int sampleCount;
    /**
     * Relative coordinates in the frame, 0.5 being the middle; setSampleCenter stores them without
     * range checks.
     */
    double sampleCenterX;
    double sampleCenterY;
    /**
     * Built once in the constructor; each listener holds this preview and reads or changes its
     * fields.
     */
    Camera.AutoFocusCallback autoFocusCallback;
    Camera.ShutterCallback shutterCallback;
    Camera.PictureCallback pictureCallback;
    Camera.PictureCallback rawPictureCallback;
    Camera.PreviewCallback previewCallback;

//////////////////////////////////////////////

    /**
     * Constructor.
     *
     * @param context Current application context.
     */
    CameraPreview(Context context) {
        super(context);
        previewRect = null;
        alignment = Alignment.LEFT;
        previewFormat = ImageFormat.NV21;

        // Focusing is allowed before any preview starts; startPreview sets it true again on
        // success.
        focusEnabled = true;

        previewListener =  null;
        captureListener =  null;

        channelCount = 3;
        bufferWidth = 60;
        bufferHeight = 60;
        unusedBitmap1 = null;
        unusedBitmap2 = null;

        state = CameraState.UNKNOWN;
        previewMode = PreviewMode.LIVE;

        torchEnabled = false;
        busy = false;

        // Defaults of 3600 ints and 5400 bytes; openCamera replaces both arrays on the first open.
        pixelBuffer = new int[bufferWidth * bufferHeight];
        frameBuffer = new byte[bufferWidth * bufferHeight * 3 / 2];

        sampleWidth = 26;
        sampleHeight = 26;
        sampleArgb = new int[sampleWidth * sampleHeight];
        // 26*26*3/2 = 1014 bytes, the NV21 size of one crop window.
        sampleYuvBuffer = new byte[sampleWidth * sampleHeight * 3 / 2];
        sampleCount = 1;
        sampleCenterX = 0.5;
        sampleCenterY = 0.5;

        // The listeners get this instance so that, for example, AutoFocusListener can clear
        // focusEnabled and reach camera and the picture callbacks.
        autoFocusCallback = new AutoFocusListener(this);
        shutterCallback = new ShutterListener(this);
        pictureCallback = new PictureListener(this);
        rawPictureCallback = new RawPictureListener(this);
        previewCallback = new PreviewFrameListener(this);

        torchMode = null;
        flashOffMode = null;

        appContext = context;
        DebugLog.log("Call: " + getClass().getSimpleName() + "--->"
                + (new Exception()).getStackTrace()[0].getMethodName());

        // onLayout positions getChildAt(0), so this surface must remain the first child.
        surfaceView = new SurfaceView(context);
        // The actual bounds are set in onLayout.
        addView(surfaceView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        surfaceHolder = surfaceView.getHolder();
        // Registers this view for surfaceCreated, surfaceChanged and surfaceDestroyed on this
        // holder.
        surfaceHolder.addCallback(this);
        // Older platforms need push buffers before a camera can draw into the surface.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        WindowManager windowManager = ((WindowManager) appContext
                .getSystemService(Context.WINDOW_SERVICE));

        Display display = windowManager.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Example: a 480x800 portrait display gives longSide 800 and shortSide 480, the same as an
        // 800x480 landscape display.
        if (width < height) {
            longSide = height;
            shortSide = width;
        } else {
            longSide = width;
            shortSide = height;
        }
    }

    /**
     * Choose the best camera size.
     */
    private Camera.Size chooseOptimalSize(List mList, int scrW, int scrH) {
        DebugLog.log("Call: " + getClass().getSimpleName() + "--->"
                + (new Exception()).getStackTrace()[0].getMethodName());

        Camera.Size optimalSize = null;

        // First pass keeps only sizes whose width/height ratio is within 0.01 of scrW/scrH and
        // picks the one whose height is nearest scrH; the strict < keeps the earliest size on
        // ties. Example: target 800x480 (1.667) over 640x480 (1.333, skipped), 800x480 (height
        // diff 0) and 1280x768 (diff 288) gives 800x480.
        double targetRatio = (double) scrW / scrH;
        if (mList != null) {
            double minDiff = Double.MAX_VALUE;

            Iterator it = mList.iterator();
            while (it.hasNext()) {
                Camera.Size mSize = (Camera.Size) it.next();

                double ratio = (double) mSize.width / mSize.height;
                if (Math.abs(ratio - targetRatio) > 0.01)
                    continue;

                if (Math.abs(mSize.height - scrH) < minDiff) {
                    DebugLog.log("Optimal Size found : " + mSize.width + "x"
                            + mSize.height);
                    optimalSize = mSize;
                    minDiff = Math.abs(mSize.height - scrH);
                }
            }

            // No size matched the ratio, so the second pass ignores the ratio and takes the height
            // nearest scrH; null comes back only for an empty list.
            if (optimalSize == null) {
                minDiff = Double.MAX_VALUE;
                it = mList.iterator();
                while (it.hasNext()) {
                    Camera.Size mSize = (Camera.Size) it.next();
                    if (Math.abs(mSize.height - scrH) < minDiff) {
                        optimalSize = mSize;
                        minDiff = Math.abs(mSize.height - scrH);
                    }
                }
            }
            return optimalSize;

        } else {
            // A null list yields null, which callers then dereference.
            return null;
        }
    }

    /**
     * Returns the first of values, in the caller's order of preference, that the collection
     * contains, or null if none does or the collection is null. Example: supported [off, auto,
     * torch] with ("torch", "on") returns "torch".
     */
    private static String findSupportedValue(Collection supportedValues,
                                             String... values) {
        DebugLog.log("Supported values: " + supportedValues);
        String value = null;
        if (supportedValues != null) {
            for (String string : values) {
                if (supportedValues.contains(string)) {
                    value = string;
                    break;
                }
            }
        }
        DebugLog.log("Supported value found: " + value);
        return value;
    }

    /**
     * Crop the sampling window around the given relative center from an NV21
     * frame and hand it to the capture listener.
     */
    static void sampleFrame(CameraPreview preview, byte[] data, int count, double relX, double relY) {
        // Wraps the raw buffer assuming it is an NV21 frame of exactly previewSize.
        YuvImage image = new YuvImage(data, ImageFormat.NV21, preview.previewSize.width, preview.previewSize.height, null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The crop rectangle is centred on (width*relX, height*relY) with half-size sampleWidth/2
        // by sampleHeight/2. Example: 640x480, rel 0.5 and a 26 window give (307,227)-(333,253).
        image.compressToJpeg(new Rect((int) (preview.previewSize.width * relX) - preview.sampleWidth / 2,
                (int) (preview.previewSize.height * relY) - preview.sampleHeight / 2,
                (int) (preview.previewSize.width * relX) + preview.sampleWidth / 2,
                (int) (preview.previewSize.height * relY) + preview.sampleHeight / 2), 100, stream);
        // A quality-100 JPEG round trip turns the cropped YUV region into a decodable Bitmap.
        byte[] jpeg = stream.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (preview.captureListener != null) {
            // Passes count for two arguments and the crop's centre pixel, e.g. 13,13 for a 26x26
            // crop.
            preview.captureListener.onBitmapReady(bitmap, count, count, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        }
    }

    /**
     * Stop the preview, switch the torch off and start the preview again.
     */
    static void restartWithTorchOff(CameraPreview preview) {
        // stopPreview sets STOPPED, so startPreview then passes its guards and rewrites the flash
        // mode; with torchEnabled false it writes flashOffMode when both modes are known.
        preview.stopPreview();
        preview.torchEnabled = false;
        preview.startPreview();
    }

    /**
     * Stop the preview.
     */
    final void stopPreview() {
        DebugLog.log("Call: " + getClass().getSimpleName() + "--->"
                + (new Exception()).getStackTrace()[0].getMethodName());

        // Guard keeps a second stop from re-notifying the listener; previewMode is untouched, so
        // the background changes only if the mode is already SNAPSHOT.
        if ((state != CameraState.STOPPED) && (camera != null)) {
            // The frame callback is removed first so no frame is delivered once the preview stops.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            state = CameraState.STOPPED;
            focusEnabled = false;
            if (null != previewListener) {
                previewListener.onReset();
            }
            updateBackground();
        }
    }

    private void updateBackground() {
        DebugLog.log("Call: " + getClass().getSimpleName() + "--->"
                + (new Exception()).getStackTrace()[0].getMethodName());
        // Two independent checks: SNAPSHOT mode installs snapshotDrawable, which may be null, and
        // a started LIVE preview clears the background so camera frames are not hidden; other
        // combinations leave it as it is.
        if (previewMode == PreviewMode.SNAPSHOT) {
            surfaceView.setBackgroundDrawable(snapshotDrawable);
        }
        if ((state == CameraState.STARTED) && (previewMode == PreviewMode.LIVE)) {
            surfaceView.setBackgroundDrawable(null);
        }
    }

    /**
     * Dereferences screenSize, previewSize and pictureSize, so it must run after openCamera has
     * assigned them.
     */
    private void logDebugInfo() {

        DebugLog.log("Call: " + getClass().getSimpleName() + "--->"
                + (new Exception()).getStackTrace()[0].getMethodName());

        if (previewSizes != null) {
            Iterator it = previewSizes.iterator();
            while (it.hasNext()) {
                Camera.Size mSize = (Camera.Size) it.next();
                float ratio = (1.0F * mSize.width) / mSize.height;
                DebugLog.log("preview :" + mSize.width + "w "
                        + mSize.height + "haspect ratio = " + ratio);
            }
        }
        if (pictureSizes != null) {
            Iterator it = pictureSizes.iterator();
            while (it.hasNext()) {
                Camera.Size mSize = (Camera.Size) it.next();
                float ratio = (1.0F * mSize.width) / mSize.height;
                DebugLog.log("picture :" + mSize.width + "w "
                        + mSize.height + "haspect ratio = " + ratio);
            }
        }

        DebugLog.log("Screen resolution: " + screenSize.width + "x"
                + screenSize.height + ", " + "ratio = " + 1.0F * screenSize.width
                / screenSize.height);
        DebugLog.log("Preview resolution: " + previewSize.width + "x"
                + previewSize.height + ", " + "ratio = " + 1.0F * previewSize.width
                / previewSize.height);
        DebugLog.log("Picture resolution: " + pictureSize.width + "x"
                + pictureSize.height + ", " + "ratio = " + 1.0F * pictureSize.width
                / pictureSize.height);
        DebugLog.log("Camera State : " + state);
        DebugLog.log("Preview State : " + previewMode);
        if (previewRect != null) {
            DebugLog.log("Preview Rect (l,t,r,b) : " + previewRect.left
                    + ", " + previewRect.top + ", " + previewRect.right + ", "
                    + previewRect.bottom);
        }
    }

    /**
     * Clear preview listener.
     */
    public final void clearPreviewListener() {
        previewListener = null;
    }

    /**
     * Move sampling center to the specified location.
     *
     * @param relX x-coordinate relative to the frame width.
     * @param relY y-coordinate relative to the frame height.
     */
    public final void setSampleCenter(double relX, double relY) {
        sampleCenterX = relX;
        sampleCenterY = relY;
    }

    /**
     * Initialize the preview in snapshot mode using the source image with the
     * specified URI.
     *
     * @param imageUri URI of the source image.
     */
    @SuppressWarnings("deprecation")
    public final void loadSnapshot(android.net.Uri imageUri, Rect rect) {

        // Here preview is the decoded source bitmap, not this view; it stays null unless the
        // second decode succeeds.
        Bitmap preview = null;
        float translationX = 0;
        float translationY = 0;
        float scale = 1;
        boolean rotated = false;


        // The output snapshot is created at exactly this rectangle's size.
        int displayWidth = rect.width();
        int displayHeight = rect.height();
        try {
            // Releases the previous snapshot before decoding so two large bitmaps are not held at
            // once, together with the drawable and background that show it. If decoding later
            // fails, hasSnapshot() becomes false.
            if (snapshot != null && !snapshot.isRecycled()) {
                surfaceView.setBackgroundDrawable(null);
                snapshotDrawable = null;
                snapshot.recycle();
                snapshot = null;
                System.gc();
            }


            int imageWidth;
            int imageHeight;
            String imageType;
            // First pass sets inJustDecodeBounds, so only outWidth, outHeight and outMimeType are
            // filled and the returned bitmap is null.
            BitmapFactory.Options options = new BitmapFactory.Options();

            InputStream inputStream = getContext().getContentResolver().openInputStream(imageUri);
            options.inJustDecodeBounds = true;             // tell the decoder to only return image size info (returns null for Bitmap)
            options.inSampleSize = 1;

            // The stream is consumed by this pass, which is why a fresh stream is opened for the
            // real decode below.
            preview = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

            imageWidth = options.outWidth;
            imageHeight = options.outHeight;
            imageType = options.outMimeType;

            DebugLog.log("imageWidth = " + imageWidth);
            DebugLog.log("imageHeight = " + imageHeight);
            DebugLog.log("imageType = " + imageType);

            long maxMem = Runtime.getRuntime().maxMemory();
            long freeMem = Runtime.getRuntime().freeMemory();
            long totalMem = Runtime.getRuntime().totalMemory();
            DebugLog.log("maxMemory = " + maxMem);
            DebugLog.log("freeMemory = " + freeMem);
            DebugLog.log("totalMemory = " + totalMem);
            DebugLog.log("memory need = " + (long) (imageWidth * imageHeight * 4));

            int reqWidth, reqHeight;
            // When the target is landscape and the image portrait, the image is rotated 90 degrees
            // and req keeps the image dimensions; otherwise req swaps them. Example: an 800x480
            // target with a 1200x1600 image gives rotated true, reqWidth 1200, reqHeight 1600.
            if (displayWidth > displayHeight && imageWidth < imageHeight) {
                reqWidth = imageWidth;
                reqHeight = imageHeight;
                rotated = true;
            } else {
                reqWidth = imageHeight;
                reqHeight = imageWidth;
                rotated = false;
            }


            int inSampleSize = 1;
            // reqWidth is compared with the display height and reqHeight with its width. Example:
            // req 2400x3200, display 800x480: halves 1200 and 1600 exceed 480 and 800, so the size
            // becomes 2; then 600 > 480 but 800 > 800 fails, so it stays 2.
            if (reqWidth > displayHeight || reqHeight > displayWidth) {
                // Calculate ratios of height and width to requested height and
                // width
                final int halfWidth = reqWidth / 2;
                final int halfHeight = reqHeight / 2;

                // Calculate the largest inSampleSize value that is a power of 2
                // and keeps both
                // height and width larger than the requested height and width.
                while ((halfWidth / inSampleSize) > displayHeight
                        && (halfHeight / inSampleSize) > displayWidth) {
                    inSampleSize *= 2;
                    DebugLog.log("inSampleSize = " + inSampleSize);
                }
            }

            // The second pass decodes real pixels at 1/inSampleSize of each dimension.
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false; // decode bitmap with inSampleSize set
            DebugLog.log("options.inSampleSize = " + options.inSampleSize);

            int width, height;
            inputStream = getContext().getContentResolver().openInputStream(imageUri);
            preview = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

            // Expected size of the decoded image after any rotation: unrotated it is imageWidth/s
            // by imageHeight/s, rotated the two are swapped.
            width = reqHeight / inSampleSize;
            height = reqWidth / inSampleSize;

            DebugLog.log("width = " + width);
            DebugLog.log("height = " + height);
            DebugLog.log("reqWidth = " + displayWidth);
            DebugLog.log("reqHeight = " + displayHeight);

            // The smaller ratio fits the whole image inside the rectangle. Example: target 800x480
            // and 1600x1200 give min(0.5, 0.4) = 0.4, so 640x480 is drawn.
            scale = Math.min(1.f * displayWidth / width, 1.f * displayHeight / height);
            translationX = (displayWidth - width * scale) / 2;
            translationY = (displayHeight - height * scale) / 2;

            DebugLog.log("scale  = " + scale);
            DebugLog.log("translation  = "
                    + translationX + ", " + translationY);
            DebugLog.log("bitmap = " + preview);
        } // try block
        catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached with null when opening, reading or decoding fails; then nothing below runs and
        // the camera state and mode stay as they were.
        if (null != preview) {
            // RGB_565 canvas of the target size; the dark grey fill shows as bars where the scaled
            // image does not cover it.
            snapshot = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.RGB_565);
            snapshot.eraseColor(Color.DKGRAY);

            Canvas canvas = new Canvas(snapshot);
            DebugLog.log("bitmap size  = " + preview.getWidth() + "x" + preview.getHeight());
            DebugLog.log("snapshot size  = " + snapshot.getWidth() + "x" + snapshot.getHeight());
            DebugLog.log("scale = " + scale);
            DebugLog.log("translation  = " + translationX + ", " + translationY);
            Matrix matrix = new Matrix();
            // Order matters: the bitmap centre is moved to the origin, optionally rotated 90
            // degrees about it, scaled, then moved to the canvas centre, so the image ends up
            // centred whether or not it was rotated.
            matrix.preTranslate(-preview.getWidth() / 2, -preview.getHeight() / 2);
            if (rotated) {
                matrix.postRotate(90);
            }
            matrix.postScale(scale, scale);
            matrix.postTranslate(canvas.getWidth() / 2, canvas.getHeight() / 2);

            Paint paint = new Paint();
            // Bitmap filtering smooths the resampling done by the scale.
            paint.setFilterBitmap(true);
            canvas.drawBitmap(preview, matrix, paint);

            // The source bitmap has been drawn into the separate snapshot, so it is recycled to
            // free its pixels straight away.
            if (null != snapshot && snapshot != preview) {
                preview.recycle();
                System.gc();
            }

            if (null != snapshot) {
                // This BitmapDrawable constructor and setBackgroundDrawable are deprecated calls,
                // which the method's SuppressWarnings annotation covers.
                snapshotDrawable = new BitmapDrawable(snapshot);
            }

            DebugLog.log("Call: " + getClass().getSimpleName() + "--->"
                    + (new Exception()).getStackTrace()[0].getMethodName());

            // The camera is stopped only if it was not already STOPPED; the switch to SNAPSHOT, the
            // background update and onReset happen in every case, so a snapshot loaded after
            // freezePreview or stopPreview shows too.
            if (state != CameraState.STOPPED) {
                if (null != camera) {
                    camera.setPreviewCallback(null);
                    camera.stopPreview();
                }
                state = CameraState.STOPPED;
            }
            previewMode = PreviewMode.SNAPSHOT;
            focusEnabled = false;

            // With the mode now SNAPSHOT, this installs the new drawable as the surface
            // background.
            updateBackground();

            if (null != previewListener) {
                previewListener.onReset();
            }
        }
    }

    /**
     * Set preview listener.
     *
     * @param listener {@link RegionListener} that receives notification.
     */
    public final void setPreviewListener(RegionListener listener) {
        previewListener = listener;
    }

    /**
     * Set capture listener.
     *
     * @param listener {@link PixelListener} that receives notification.
     */
    public final void setCaptureListener(PixelListener listener) {
        captureListener = listener;
    }

    /**
     * Set torch state on/off.
     *
     * @param enabled True if torch LED is enabled.
     */
    public final void setTorchEnabled(boolean enabled) {
        // The flag is always stored; only a STARTED preview is restarted to apply it, otherwise
        // the next startPreview picks it up.
        torchEnabled = enabled;
        if (CameraState.STARTED == state) {
            restartPreview();
        }
    }

    /**
     * Clear capture listener.
     */
    public final void clearCaptureListener() {
        captureListener = null;
    }

    /**
     * Get camera state.
     *
     * @return The current {@link CameraState}.
     */
    public final CameraState getState() {
        return state;
    }

    /**
     * Get current preview mode.
     *
     * @return The current {@link PreviewMode}.
     */
    public final PreviewMode getPreviewMode() {
        return previewMode;
    }

    /**
     * Get screen rectangle calculated from physical display parameters.
     *
     * @return Screen rectangle.
     */
    public final Rect getScreenRect() {
        // Always landscape, e.g. (0,0,800,480) for an 800x480 or 480x800 display.
        return new Rect(0, 0, longSide, shortSide);
    }

    /**
     * Force autofocus call.
     */
    public final void startAutoFocus() {
        // Passes no callback, so this focuses without taking a picture and leaves focusEnabled
        // alone, unlike triggerAutoFocus.
        if (state == CameraState.STARTED) {
            camera.autoFocus(null);
        }
    }

    /**
     * Get flash led state
     *
     * @return True if flash is enabled.
     */
    public final boolean isTorchEnabled() {
        return torchEnabled;
    }

    /**
     * Try to open camera for preview and video capture. Method performs simple
     * camera state update if camera is already open.
     *
     * @return True if camera is open, False if unavailable.
     */
    public final boolean openCamera() {
        DebugLog.log("Call: " + getClass().getSimpleName() + "--->"
                + (new Exception()).getStackTrace()[0].getMethodName());

        // Already OPEN: nothing is reopened or reconfigured.
        if (state == CameraState.OPEN) {
            return true;
        }

        // A held camera (for example after STARTED or STOPPED) skips opening and setup, yet the
        // state still becomes OPEN, so the next startPreview reapplies parameters and starts the
        // preview again.
        boolean resume = camera != null;
        if (!resume) {
            // Local variable shadows the field, so the field is assigned only after a successful
            // open.
            Camera camera = null;
            try {
                // Camera.open throws when the camera cannot be obtained; the exception is printed
                // and handled as a null result.
                camera = Camera.open();

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (camera == null) {
                // On failure a warning dialog is shown and false returned with the state left
                // unchanged.
                AlertDialog.Builder alert = new AlertDialog.Builder(appContext);
                alert.setTitle("Warning");
                alert.setMessage("Camera can't be started. Close other camera apps or restart your device.");
                alert.setPositiveButton("OK", new OkClickListener(this));
                alert.show();
                return false;
            } else {
                this.camera = camera;
            }

            // Size, flash and buffer setup runs only while the state is UNKNOWN; after
            // releaseCamera sets CLOSED, reopening keeps the earlier choices.
            if (state == CameraState.UNKNOWN) {
                Camera current = this.camera;
                DebugLog.log("Call: " + getClass().getSimpleName() + "--->"
                        + (new Exception()).getStackTrace()[0].getMethodName());

                if (current != null) {
                    Camera.Parameters parameters = current.getParameters();

                    // screenSize uses the landscape long x short pair, so size matching below
                    // compares against a landscape target.
                    screenSize = current.new Size(longSide, shortSide);
                    previewSize = parameters.getPreviewSize();
                    pictureSize = parameters.getPictureSize();

                    // Fallback lists holding only the camera's current sizes, used when the
                    // supported lists cannot be read.
                    previewSizes = new ArrayList();
                    pictureSizes = new ArrayList();

                    previewSizes.add(previewSize);
                    pictureSizes.add(pictureSize);

                    // The supported-size and flash getters are looked up by reflection and only
                    // above DONUT.
                    Integer sdkInt = Integer.parseInt(Build.VERSION.SDK);

                    // A failed lookup leaves the static field as it was; if it is null, the invoke
                    // below throws, the exception is caught, and the fallback list remains.
                    if (sdkInt > Build.VERSION_CODES.DONUT) {
                        try {
                            previewSizesMethod = android.hardware.Camera.Parameters.class
                                    .getMethod("getSupportedPreviewSizes",
                                            null);
                        } catch (NoSuchMethodException e) {
                        }
                        try {
                            pictureSizesMethod = android.hardware.Camera.Parameters.class
                                    .getMethod("getSupportedPictureSizes",
                                            null);
                        } catch (NoSuchMethodException e) {
                        }

                        Object supportedPreviewSizes = null;
                        try {
                            supportedPreviewSizes = previewSizesMethod.invoke(parameters, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            supportedPreviewSizes = null;
                        }
                        Object supportedPictureSizes = null;
                        try {
                            supportedPictureSizes = pictureSizesMethod.invoke(parameters, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            supportedPictureSizes = null;
                        }
                        if (supportedPreviewSizes instanceof List) {
                            previewSizes = (List) supportedPreviewSizes;
                        }
                        if (supportedPictureSizes instanceof List) {
                            pictureSizes = (List) supportedPictureSizes;
                        }
                    }
                    // The picture size is matched to the screen's ratio and height, then the
                    // preview size to the picture's. Example: screen 800x480 with pictures
                    // 1280x768 and 800x480 picks 800x480, and the preview search then targets
                    // 800x480.
                    if ((previewSizes != null)) {
                        pictureSize = chooseOptimalSize(pictureSizes, screenSize.width,
                                screenSize.height);
                    }
                    if ((pictureSizes != null)) {
                        previewSize = chooseOptimalSize(previewSizes, pictureSize.width,
                                pictureSize.height);
                    }
                    if (sdkInt > Build.VERSION_CODES.DONUT) {
                        try {
                            flashModesMethod = android.hardware.Camera.Parameters.class
                                    .getMethod("getSupportedFlashModes",
                                            null);
                        } catch (NoSuchMethodException e) {
                        }
                        Object supportedFlashModes = null;
                        try {
                            supportedFlashModes = flashModesMethod.invoke(parameters, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            supportedFlashModes = null;
                        }
                        if (supportedFlashModes instanceof List) {
                            List flashModes = (List) supportedFlashModes;
                            // "torch" is preferred over "on"; supportsTorch needs both torchMode
                            // and flashOffMode.
                            torchMode = findSupportedValue(flashModes, "torch", "on");
                            flashOffMode = findSupportedValue(flashModes, "off");
                        }
                        DebugLog.log("Supported modes:" + supportedFlashModes);
                        if (null == torchMode) {
                            DebugLog.log("Flash ON is null");
                        }
                        if (null == flashOffMode) {
                            DebugLog.log("Flash Off is null");
                        }
                    }
                    logDebugInfo();

                    int h = screenSize.height;
                    DebugLog.log("Call: " + getClass().getSimpleName() + "--->"
                            + (new Exception()).getStackTrace()[0].getMethodName());
                    // The side is floor(floor(h*24/480)/2)*4, a multiple of 4 that grows with
                    // screen height. Example: h 480 gives 24/2*4 = 48; h 800 gives 40/2*4 = 80, so
                    // 6400 ints and 9600 bytes.
                    bufferWidth = ((h * 24 / 480) / 2 * 4);
                    bufferHeight = ((h * 24 / 480) / 2 * 4);
                    pixelBuffer = null;
                    frameBuffer = null;
                    pixelBuffer = new int[bufferWidth * bufferHeight];
                    frameBuffer = new byte[bufferWidth * bufferHeight * 3 / 2];
                }
            }
        }
        // Reached both after a fresh open and when a camera was already held.
        state = CameraState.OPEN;
        return true;
    }

    /**
     * Release camera for extended periods of application inactivity.
     */
    public final void releaseCamera() {
        DebugLog.log("Call: " + getClass().getSimpleName() + "--->"
                + (new Exception()).getStackTrace()[0].getMethodName());

        // After this the state is CLOSED, so startPreview refuses until openCamera opens a new
        // camera.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            state = CameraState.CLOSED;
        }
    }

    /**
     * Trigger single auto-focus operation; a picture is taken once it
     * completes.
     */
    public final void triggerAutoFocus() {
        DebugLog.log("Call: " + getClass().getSimpleName() + "--->"
                + (new Exception()).getStackTrace()[0].getMethodName());

        // Only in LIVE mode with focusing enabled; once AutoFocusListener runs it clears
        // focusEnabled and takes a picture, so later triggers do nothing until startPreview
        // succeeds again.
        if ((camera != null) && focusEnabled) {
            if (previewMode == PreviewMode.LIVE) {
                if (camera != null) {
                    camera.autoFocus(autoFocusCallback);
                }
            }
        }
    }

    /**
     * Start the live preview if the camera is open and the preview is not
     * already started.
     */
    public final void startPreview() {
        DebugLog.log("Call: " + getClass().getSimpleName() + "--->"
                + (new Exception()).getStackTrace()[0].getMethodName());

        // Needs a surface holder and a camera in OPEN, STARTED or STOPPED state; CLOSED and
        // UNKNOWN mean openCamera has not completed.
        if ((surfaceHolder != null) && (camera != null) && (state != CameraState.CLOSED) && (state != CameraState.UNKNOWN)) {

            // The frame callback is attached on every call, even when already STARTED; the rest
            // runs only when the preview is not started.
            camera.setPreviewCallback(previewCallback);
            if (state != CameraState.STARTED) {
                Camera.Parameters parameters;

                try {
                    // An IOException binding the display is ignored and the start is still
                    // attempted.
                    camera.setPreviewDisplay(surfaceHolder);
                } catch (IOException e) {
                }
                try {
                    parameters = camera.getParameters();
                    // Relies on previewSize and pictureSize chosen by openCamera; if either is
                    // null the exception is caught below and the preview is not started.
                    parameters.setPreviewSize(previewSize.width,
                            previewSize.height);
                    parameters.setPictureSize(pictureSize.width,
                            pictureSize.height);
                    parameters.setPreviewFormat(previewFormat);

                    boolean enabled = torchEnabled;
                    Integer sdkInt = Integer.parseInt(Build.VERSION.SDK);
                    if (sdkInt > Build.VERSION_CODES.DONUT) {
                        try {
                            setFlashModeMethod = android.hardware.Camera.Parameters.class
                                    .getMethod("setFlashMode",
                                            String.class);
                        } catch (NoSuchMethodException e) {
                        }
                        // Torch on writes torchMode; torch off writes flashOffMode only when
                        // torchMode is known too; with no modes known the flash setting is left
                        // alone.
                        if ((torchMode != null) && enabled) {
                            try {
                                setFlashModeMethod.invoke(parameters,
                                        torchMode);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (!enabled && (torchMode != null) && (flashOffMode != null)) {
                            try {
                                setFlashModeMethod.invoke(parameters,
                                        flashOffMode);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // On success the preview becomes STARTED and LIVE with focusing re-enabled; if
                    // setParameters or startPreview fails, the camera is released and the state
                    // set to CLOSED, so openCamera must run again.
                    try {
                        camera.setParameters(parameters);
                        camera.startPreview();
                        state = CameraState.STARTED;
                        previewMode = PreviewMode.LIVE;
                        focusEnabled = true;
                        if (null != previewListener) {
                            previewListener.onReset();
                        }
                        updateBackground();

                    } catch (Exception e) {
                        camera.setPreviewCallback(null);
                        camera.stopPreview();
                        camera.release();
                        camera = null;
                        state = CameraState.CLOSED;
                        focusEnabled = false;
                    }

                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                // A new layout pass lets onLayout fit the surface to the preview size just
                // applied.
                requestLayout();
                invalidate();
            }
        }
    }

    /**
     * Restart preview in live mode
     */
    public final void restartPreview() {
        DebugLog.log("Call: " + getClass().getSimpleName() + "--->"
                + (new Exception()).getStackTrace()[0].getMethodName());

        // Stopping first moves the state off STARTED so startPreview reapplies parameters such as
        // the torch setting.
        if (state == CameraState.STARTED) {
            stopPreview();
        }
        startPreview();
    }

    /**
     * Freeze camera preview.
     */
    public final void freezePreview() {

        DebugLog.log("Call: " + getClass().getSimpleName() + "--->"
                + (new Exception()).getStackTrace()[0].getMethodName());

        // Like stopPreview but switches to SNAPSHOT, so the background shows whatever
        // snapshotDrawable holds, possibly null, and the background is updated before onReset
        // rather than after.
        if ((state != CameraState.STOPPED) && (camera != null)) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            state = CameraState.STOPPED;
            previewMode = PreviewMode.SNAPSHOT;
            focusEnabled = false;
            updateBackground();
            if (null != previewListener) {
                previewListener.onReset();
            }
        }
    }

    /**
     * Determine if device supports torch via camera.
     *
     * @return True if torch mode is recognized.
     */
    public final boolean supportsTorch() {
        // Both modes are required, since startPreview can only switch the torch off when
        // flashOffMode is known.
        return (null != torchMode) && (null != flashOffMode);
    }

    /**
     * Determine if preview is active.
     *
     * @return True if camera state is {@code CameraState.STARTED}, preview
     * mode is {@code PreviewMode.LIVE} and focusing is enabled. False
     * otherwise.
     */
    public final boolean isPreviewLive() {
        // Turns false after the autofocus callback clears focusEnabled, even though the state
        // stays STARTED.
        return ((state == CameraState.STARTED) && (previewMode == PreviewMode.LIVE) && focusEnabled);
    }

    /**
     * Set the bounds of the preview according to available camera resolution
     * and selected settings.
     */
    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        DebugLog.log("Call: " + getClass().getSimpleName() + "--->"
                + (new Exception()).getStackTrace()[0].getMethodName());

        // Acts only when the bounds changed; the child is the SurfaceView added in the
        // constructor.
        if (changed && getChildCount() > 0) {
            final View child = getChildAt(0);
            final int width = r - l;
            final int height = b - t;

            // Half the container is used as the aspect ratio source until a preview size is known.
            int previewWidth = width / 2;
            int previewHeight = height / 2;
            if (previewSize != null) {
                previewWidth = previewSize.width;
                previewHeight = previewSize.height;
            }

            if (alignment == Alignment.CENTER) {
                // Cross-multiplication compares aspect ratios without floating point: when the
                // container is wider than the preview, the height is filled and the width scaled;
                // otherwise the width is filled and the height scaled, centred vertically.
                // Example: 1000x480 with 640x480 gives width 640 and bounds (180,0,820,480).
                if (width * previewHeight > height * previewWidth) {
                    final int scaledChildWidth = previewWidth * height / previewHeight;
                    child.layout((width - scaledChildWidth) / 2, 0, (width + scaledChildWidth) / 2, height);

                    previewRect = new Rect((width - scaledChildWidth) / 2, 0, (width + scaledChildWidth) / 2, height);
                } else {
                    final int scaledChildHeight = previewHeight * width / previewWidth;
                    child.layout(0, (height - scaledChildHeight) / 2, width, (height + scaledChildHeight) / 2);

                    previewRect = new Rect(0, (height - scaledChildHeight) / 2, width, (height + scaledChildHeight) / 2);

                }
            }
            // Same fit as CENTER, but a wide container pins the surface to the left edge, e.g.
            // (0,0,640,480) in the example above.
            if (alignment == Alignment.LEFT) {
                if (width * previewHeight > height * previewWidth) {
                    final int scaledChildWidth = previewWidth * height / previewHeight;
                    child.layout(0, 0, scaledChildWidth, height);

                    previewRect = new Rect(0, 0, scaledChildWidth, height);

                } else {
                    final int scaledChildHeight = previewHeight * width / previewWidth;
                    child.layout(0, (height - scaledChildHeight) / 2, width, (height - scaledChildHeight) / 2 + scaledChildHeight);

                    previewRect = new Rect(0, (height - scaledChildHeight) / 2, width, (height - scaledChildHeight) / 2 + scaledChildHeight);

                }
            }

            // previewRect is also kept for later notifyPreviewRect and surfaceChanged calls.
            if (null != previewListener) {
                if (null != previewRect) {
                    previewListener.onBoundsChanged(previewRect);
                }
            }
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        DebugLog.log("Call: " + getClass().getSimpleName() + "--->"
                + (new Exception()).getStackTrace()[0].getMethodName());

        // resolveSize returns the parent's size for an EXACTLY spec; otherwise the suggested
        // minimum, capped by an AT_MOST limit.
        final int width = resolveSize(getSuggestedMinimumWidth(),
                widthMeasureSpec);
        final int height = resolveSize(getSuggestedMinimumHeight(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Indication whether snapshot is available in the camera preview.
     *
     * @return True if snapshot is available.
     */
    public final boolean hasSnapshot() {
        // Becomes false when loadSnapshot releases the old snapshot and the new decode fails.
        return null != snapshot;
    }

    /**
     * Get active snapshot.
     *
     * @return Active snapshot bitmap if exist, null if no snapshot is present.
     */
    public final Bitmap getSnapshot() {
        // The same bitmap this view draws from; the next loadSnapshot recycles it.
        return snapshot;
    }

    /**
     * Notify caller about current preview bounds.
     */
    public final void notifyPreviewRect() {
        // Does nothing until onLayout has computed a rectangle.
        if (null != previewListener) {
            if (null != previewRect) {
                previewListener.onBoundsChanged(previewRect);
            }
        }
    }

    /**
     * Notify caller about preview change.
     */
    public final void notifyPreviewChanged() {
        if (null != previewListener) {
            previewListener.onReset();
        }
    }

    /**
     * Surface state listener.
     */
    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int w,
                                     int h) {
        DebugLog.log("Call: " + getClass().getSimpleName() + "--->"
                + (new Exception()).getStackTrace()[0].getMethodName());
        // Rebinds the held camera to the surface, ignoring IOException, then resets the listener
        // and re-sends the last bounds while a camera is held.
        try {
            if (camera != null) {
                camera.setPreviewDisplay(surfaceHolder);
            }
        } catch (IOException ioe) {
        }

        if (null != camera) {
            if (null != previewListener) {
                previewListener.onReset();
                if (null != previewRect) {
                    previewListener.onBoundsChanged(previewRect);
                }
            }
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        DebugLog.log("Call: " + getClass().getSimpleName() + "--->"
                + (new Exception()).getStackTrace()[0].getMethodName());

        // A camera opened before the surface existed is bound to it here; errors are ignored.
        try {
            if (camera != null) {
                camera.setPreviewDisplay(surfaceHolder);
            }
        } catch (IOException ioe) {
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        DebugLog.log("Call: " + getClass().getSimpleName() + "--->"
                + (new Exception()).getStackTrace()[0].getMethodName());
        // Stops the preview so the camera does not render into a destroyed surface; the camera
        // itself stays open.
        this.stopPreview();
    }
}
