/*
 * Overlays the frame source with one draggable sampling marker, a magnified zoom panel and,
 * outside snapshot mode, a centred aiming reticle. Marker positions are kept twice: as view pixels
 * in points and as fractions of bounds in relativePoints. Size changes rebuild the pixel values
 * and derived sizes through adjustToBounds, rescalePoints and computeZoomRect. In snapshot mode,
 * onDraw scales the snapshot to fill bounds and caches it in scaledSnapshot. It then crops and
 * enlarges the area under the active marker into zoomBitmap and, once a touch has requested it,
 * sends the pixels around marker 0 to the PixelListener. onTouch moves a marker either directly
 * or, more finely, by dragging inside the zoom panel.
 */
package com.velvovik.colormeterfree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Toast;

import com.velvovik.imaging.BitmapUtils;
import com.velvovik.math.Vector2;

import java.util.ArrayList;
import java.util.List;

class DrawView extends View
implements OnTouchListener
{
	/**
	 * The paints must exist before adjustToBounds runs, because that method sets textPaint's size;
	 * the display size only seeds bounds until setBounds supplies the real area.
	 */
	public DrawView(Context context)
	{
		super(context);

		DebugLog.log("Call: " + this.getClass().getSimpleName() + "--->" + (new Exception()).getStackTrace()[0].getMethodName());

		appState = AppState.getInstance(getContext());

		points.clear();

		// Creates exactly one marker, starting at the middle of bounds; updateZoomPixels and
		// resetSelection address it as index 0.
		for (int i = 0; i < 1; i++)
		{
			points.add(new PointF(0,0));
			relativePoints.add(new PointF(0.5f, 0.5f));
		}

		// Initialize paints and rulers

		strokePaint = new Paint();
		strokePaint.setStyle(Style.STROKE);
		strokePaint.setColor(Color.WHITE);
		strokePaint.setTextSize(20);
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		strokePaint.setStrokeWidth(2);

		textPaint = new Paint();
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.WHITE);
		int fontSize = getResources().getDimensionPixelSize(R.dimen.rulerFontSize);
		textPaint.setTextSize(fontSize);
		textPaint.setAntiAlias(true);
		textPaint.setDither(true);
		textPaint.setFakeBoldText(true);

		fillPaint = new Paint();
		fillPaint.setStyle(Style.FILL);
		fillPaint.setColor(Color.LTGRAY);
		fillPaint.setAlpha(70);
		fillPaint.setAntiAlias(true);
		fillPaint.setDither(true);
		fillPaint.setStrokeWidth(2);

		highlightPaint = new Paint();
		highlightPaint.setStyle(Style.STROKE);
		highlightPaint.setColor(Color.WHITE);
		highlightPaint.setAlpha(120);
		highlightPaint.setAntiAlias(true);
		highlightPaint.setDither(true);
		highlightPaint.setStrokeWidth(2);

		dotPaint = new Paint();
		dotPaint.setStyle(Style.FILL);
		dotPaint.setColor(Color.WHITE);
		dotPaint.setAlpha(160);
		dotPaint.setAntiAlias(true);
		dotPaint.setDither(true);
		dotPaint.setStrokeWidth(1);

		accentPaint = new Paint();
		accentPaint.setStyle(Style.STROKE);
		accentPaint.setColor(Color.rgb(0x83, 0xBB, 0xD7));
		accentPaint.setTextSize(20);
		accentPaint.setAntiAlias(true);
		accentPaint.setDither(true);
		accentPaint.setStrokeWidth(2);

		// Reset screen settings

		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		// Bounds start as the full display, so rescalePoints places the marker at the display
		// centre.
		bounds.set(0, 0, screenWidth, screenHeight);

		adjustToBounds();
		rescalePoints();

		toast = Toast.makeText(getContext(), "DrawView", Toast.LENGTH_SHORT);
		// The view is its own touch listener, and since onTouch always returns true it receives
		// the whole gesture.
		setOnTouchListener(this);
	}

	protected AppState appState = null;
	protected List extraPoints = new ArrayList();

	   protected List markers = new ArrayList();
	   protected List<PointF> points = new ArrayList<PointF>();				// Markers PointF

	   /**
	    * Index of the marker under the finger, or -1; cleared on every UP or CANCEL.
	    */
	   protected int selectedIndex = -1;
	   /**
	    * Marker whose zoom image is shown; unlike selectedIndex it stays set after the finger
	    * lifts.
	    */
	   protected int activeIndex = -1;

	   protected PointF dragStart = new PointF();
	   /**
	    * Holds the dragged marker's own PointF object, so setting it moves the marker.
	    */
	   protected PointF dragPoint = new PointF();
	   protected boolean dragging = false;

	   /**
	    * Same length and order as points; each entry is the marker position as a fraction of
	    * bounds width and height, the value that survives resizing.
	    */
	   protected List<PointF> relativePoints = new ArrayList<PointF>();

	   /**
	    * Screen rectangle of the zoom panel; the half sizes below are in snapshot pixels and
	    * describe the region the panel magnifies zoomFactor times.
	    */
	   Rect zoomRect = new Rect();
	   int zoomHalfWidth = 0,
		   zoomHalfHeight = 0,
		   zoomFactor = 3;

	   boolean zoomDragging = false;
	   PointF zoomStart = new PointF();
	   PointF zoomMove = new PointF();
	   /**
	    * During a zoom drag this is the active marker's own PointF, so moving it moves the marker.
	    */
	   PointF zoomOrigin = new PointF();

	/**
	 * When false, cropZoomAt builds no zoom image and zoom dragging is off.
	 */
	boolean enabled = true;

	int screenWidth = 480;
	int screenHeight = 320;

	protected final void setZoomEnabled(boolean value)
	{
		enabled = value;
	}

	/**
	 * Keeps the caller's Rect object itself rather than a copy, then re-derives sizes, marker
	 * pixels and the zoom panel from it.
	 */
	protected final void setBounds(Rect value)
	{
		bounds = value;

		adjustToBounds();
		rescalePoints();
		computeZoomRect();
	}

	protected final Rect getBounds()
	{
		return bounds;
	}

	protected final void resetMargin()
	{
		margin.set(5, 5, 5, 5);
	}

	protected Rect bounds = new  Rect(0, 0, 420, 320);

	/*
	 * Recalculation constants
	 */

	float circleRadius;
	float doubleRadius;
	float handleRadius;
	float touchRadius;
	int   fontSize;
	int   labelSize;

	private void adjustToBounds()
	{
		/*
		 * Adjust start values to page and display dimensions
		 */

		DebugLog.log("Call: " + this.getClass().getSimpleName() + "--->" + (new Exception()).getStackTrace()[0].getMethodName());

		// Fractions of page width; for width 1080 circleRadius becomes 21.6, handleRadius 75.6
		// capped to 30, and touchRadius 97.2 capped to 64.
		circleRadius = 0.020f;
		handleRadius  = 0.07f;
		touchRadius = 0.09f;
		fontSize      = 18;

		// Adjust parameters to screen width

		int pageWidth = bounds.width(),
		    pageHeight = bounds.height();

		circleRadius *= pageWidth;
		doubleRadius = circleRadius * 2;
		handleRadius *= pageWidth;
		touchRadius *= pageWidth;

		handleRadius = Math.min(30.0f, handleRadius);
		touchRadius = Math.min(64.0f, touchRadius);

		if (pageWidth <= 480) fontSize = 18;
		if (pageWidth > 480) fontSize = 21;

		fontSize = getResources().getDimensionPixelSize(R.dimen.rulerFontSize);
		// labelSize is the label dimension divided by screen density, turning pixels back into
		// density-independent units.
		labelSize = (int) (getResources().getDimension(R.dimen.labelFontSize) / getResources().getDisplayMetrics().density);

		DebugLog.log("_font_size = " + fontSize);

		textPaint.setTextSize(fontSize);

		// Scale constants

		crossArm.set(5, 5);
		gap.set(10, 10);
		tickSize.set(5, 5);

		// Arms, gaps, ticks, padding and corner radius are set as percentages of the page size, so
		// the reticle keeps its proportions on any screen.
		crossArm.scale(0.01f * pageHeight, 0.01f * pageHeight);
		gap.scale(0.01f * pageWidth, 0.01f * pageHeight);
		tickSize.scale(0.01f * pageWidth, 0.01f * pageHeight);
		// Centre of bounds including its left and top offset, used by the reticle and by
		// resetSelection.
		center = new Point((bounds.left + bounds.right) / 2, (bounds.top + bounds.bottom) / 2);

		borderPad.set(3, 3);
		borderPad.scale(0.01f * pageHeight, 0.01f * pageHeight);

		cornerRadius.set(3, 3);
		cornerRadius.scale(0.01f * pageHeight, 0.01f * pageHeight);
	}

	private void drawMarkers(Canvas canvas)
	{
		// Draw markers

		float crossLength = circleRadius / 3.0f;

		// Each marker gets a translucent disk showing its touch area, a ring of circleRadius and a
		// cross whose arms are a third of that radius.
		for (int i = 0; i < points.size(); i++)
		{
			canvas.drawCircle(points.get(i).x, points.get(i).y, touchRadius, fillPaint);
			canvas.drawCircle(points.get(i).x, points.get(i).y, circleRadius, strokePaint);
			canvas.drawLine(points.get(i).x - crossLength, points.get(i).y, points.get(i).x + crossLength, points.get(i).y, strokePaint);
			canvas.drawLine(points.get(i).x, points.get(i).y - crossLength, points.get(i).x, points.get(i).y + crossLength, strokePaint);
		}
	}

	Bitmap zoomBitmap = null;

	private void cropZoomAt(PointF position)
	{
		// The previous zoom image is always dropped first, so when the checks below fail
		// zoomBitmap stays null, which hides the zoom panel and disables zoom dragging.
		if (zoomBitmap != null)
		{
			zoomBitmap.recycle();
			zoomBitmap = null;
		}

		if (frameSource != null
				&& frameSource.getPreviewMode() == PreviewMode.SNAPSHOT
				&& frameSource.hasSnapshot()
				&& enabled
				&& scaledSnapshot != null)
		{
			Bitmap bitmap = scaledSnapshot;
			// The relative position is mapped onto the scaled snapshot, and the crop is centred
			// there with zoomHalfWidth and zoomHalfHeight on each side.
			int x = (int) (position.x * scaledSnapshot.getWidth()),
		    	y = (int) (position.y * scaledSnapshot.getHeight()),
		    	halfWidth = zoomHalfWidth,
		    	halfHeight = zoomHalfHeight;
			float zoomFactor = this.zoomFactor;

			Bitmap cropped = BitmapUtils.cropRegion(bitmap, x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight);
			Bitmap zoomedBitmap = BitmapUtils.scale(cropped, zoomFactor);

			// The intermediate crop is recycled only when it is a separate bitmap from both the
			// zoomed result and the source; the checks allow for BitmapUtils handing back the same
			// object.
			if (cropped != null
					&& zoomedBitmap != cropped
					&& !cropped.isRecycled()
					&& cropped != bitmap)
			{
				cropped.recycle();
				cropped = null;
			}
			zoomBitmap = zoomedBitmap;
		}
	}

	/**
	 * Relies on relativePoints holding an entry for every point; each PointF is replaced by a new
	 * object.
	 */
	private void rescalePoints()
	{
		int pageWidth = bounds.width(),
			pageHeight = bounds.height();

		for (int i = 0; i < points.size(); i++)
		{
			PointF rel_point = relativePoints.get(i);
			points.set(i, new PointF(pageWidth * rel_point.x, rel_point.y * pageHeight));
		}
	}

	private void computeZoomRect()
	{
		int pageWidth = bounds.width(),
			pageHeight = bounds.height(),
			offsetXLeft = bounds.left,
			offsetYTop = bounds.top;

		// The panel sits in the bottom-right corner of bounds, at most 180 pixels per side and
		// inset by 2 percent of the page height.
		zoomRect.set(
			(int) (offsetXLeft + pageWidth - Math.min(pageHeight * 0.30f, 180)),
			(int) (offsetYTop + pageHeight - Math.min(pageHeight * 0.30f, 180)),
			(int) (pageWidth + offsetXLeft - pageHeight * 0.02f),
			(int) (offsetYTop + pageHeight - pageHeight * 0.02f));
		// Example: bounds 800 by 480 give a first rectangle from 656,336 to 790,470, so the width
		// is 134 and the half size is 134/3/2 = 22.
		zoomHalfWidth = zoomRect.width() / zoomFactor / 2;
		zoomHalfHeight = zoomRect.height() / zoomFactor / 2;

		int rectWidth = (zoomHalfWidth * 2 + 1) * zoomFactor,
			rectHeight = (zoomHalfHeight * 2 + 1) * zoomFactor;

		// Resized so each side is (2*22+1)*3 = 135 pixels, an odd source span scaled exactly,
		// while keeping the right and bottom edges: left = 790-135+1 = 656.
		zoomRect.set(
			zoomRect.right - rectWidth + 1,
			zoomRect.bottom - rectHeight + 1,
			zoomRect.right,
			zoomRect.bottom);
	}

	private void recycleSnapshot()
	{
		// Recycling and clearing forces the next onDraw to rebuild scaledSnapshot from the current
		// snapshot.
		if (scaledSnapshot != null && !scaledSnapshot.isRecycled())
		{
			scaledSnapshot.recycle();
			scaledSnapshot = null;
		}
	}

	/**
	 * Sends the colours of a zoomSize square centred on marker 0 to the PixelListener; marker
	 * pixels are used directly as snapshot coordinates because scaledSnapshot is built to the size
	 * of bounds.
	 */
	public void updateZoomPixels(int zoomSize)
	{
		if (scaledSnapshot != null)
		{
			int x0 = (int) points.get(0).x - zoomSize / 2;
			int y0 = (int) points.get(0).y - zoomSize / 2;

			DebugLog.log("(x,y) = " + x0 + ", " + y0);

			int width = zoomSize,
				height = zoomSize,
				offset_x = x0,
				offset_y = y0;

			// Clips the square at the left and top edges; for zoomSize 10 and x = 3, x0 is -2, so
			// reading starts at column 0 with width 8.
			if (offset_x < 0)
			{
				offset_x = 0;
				width = zoomSize + x0;
			}
			if (offset_y < 0)
			{
				offset_y = 0;
				height = zoomSize + y0;
			}
			// Clips the square at the right and bottom edges of the snapshot.
			if (x0 + zoomSize > scaledSnapshot.getWidth())
				width = scaledSnapshot.getWidth() - x0;
			if (y0 + zoomSize > scaledSnapshot.getHeight())
				height = scaledSnapshot.getHeight() - y0;

			int[] pixels = new int[width * height];

			// Pixels are read and delivered only when the clipped window lies fully inside the
			// snapshot; the reported centre is the middle of the clipped window, not necessarily
			// the marker.
			if ((offset_x >= 0)
					&& (offset_y >= 0)
					&& (offset_x + width <= scaledSnapshot.getWidth())
					&& (offset_y + height <= scaledSnapshot.getHeight()))
			{
				scaledSnapshot.getPixels(pixels, 0, width, offset_x, offset_y, width, height);

				if (pixelListener != null)
					pixelListener.onPixelsReady(pixels, width, height, width, height, width / 2, height / 2);
			}
		}
	}

	/*
	 *  Pixel listener is used for processing pixels from taken bitmap.
	 */

	PixelListener pixelListener = null;

	public void setPixelListener(PixelListener listener)
	{
		pixelListener = listener;
	}

	RegionListener regionListener = null;

	public void setRegionListener(RegionListener listener)
	{
		regionListener = listener;
	}

	/**
	 * Supplies the preview mode and snapshot that onDraw and cropZoomAt read; with no frame source
	 * onDraw draws the reticle instead of markers.
	 */
	CameraPreview frameSource = null;

	public void setFrameSource(CameraPreview source)
	{
		frameSource = source;
	}

	Point center = new Point();

	protected Vector2 crossArm = new Vector2(),
					  gap = new Vector2(),
			 		  tickSize = new Vector2(),
					  borderPad = new Vector2();


	protected void onDraw(Canvas canvas)
	{
		DebugLog.log("Call: " + this.getClass().getSimpleName() + "--->" + (new Exception()).getStackTrace()[0].getMethodName());

		if (frameSource != null)
		{
			if (frameSource.getPreviewMode() == PreviewMode.SNAPSHOT
					&& frameSource.hasSnapshot())
			{
				// A different snapshot object invalidates the cached scaled copy, which is rebuilt
				// below.
				Bitmap bitmap = frameSource.getSnapshot();

				if (lastSource == null)
					lastSource = bitmap;
				else
					if (lastSource != bitmap)
					{
						recycleSnapshot();
						lastSource = bitmap;
					}

				if (scaledSnapshot == null
						&& bitmap != null)
				{
					/*
					 *  Scale to fill the view keeping aspect ratio, then crop the overflow.
					 */

					int width  = bounds.width();
					int height = bounds.height();
					int bmpWidth = bitmap.getWidth();
					int bmpHeight = bitmap.getHeight();
					// ratio compares the bitmap's aspect with the view's; view 800 by 480 and
					// bitmap 640 by 480 give 0.8, so the bitmap is scaled by 1.25 to 800 by 600
					// and cropped to the view size from the top-left.
					float ratio = (float) (bmpWidth * height) / (bmpHeight * width);

					float scaleX = (float) width / (float) bmpWidth;
					float scaleY = (float) height / (float) bmpHeight;

	                Bitmap cropped = null;

					if (ratio < 1.0f)
					{
	                    Bitmap scaled = BitmapUtils.scale(bitmap, scaleX);
	                    cropped = BitmapUtils.cropRegion(scaled, 0, 0, width - 1, height - 1);
						if (scaled != null
								&& cropped != scaled
								&& !scaled.isRecycled()
								&& scaled != bitmap)
						{
							scaled.recycle();
							scaled = null;
						}
					}
					// A relatively wider bitmap is scaled to the view height instead and cropped
					// in width.
					if (ratio > 1.0f)
					{
	                    Bitmap scaled = BitmapUtils.scale(bitmap, scaleY);
	                    cropped = BitmapUtils.cropRegion(scaled, 0, 0, width - 1, height - 1);
						if ((scaled != null)
								&& (cropped != scaled)
								&& !scaled.isRecycled()
								&& scaled != bitmap)
						{
							scaled.recycle();
							scaled = null;
						}
					}

					// Equal aspect needs only scaling; either way the result stays cached until
					// the snapshot object changes or the mode leaves snapshot.
					if (ratio == 1.0f)
						scaledSnapshot = BitmapUtils.scale(bitmap, scaleX);
					else
						scaledSnapshot = cropped;
				}

				DebugLog.log("BM_: ",bitmap);
				DebugLog.log("BM: ",scaledSnapshot);

				if (scaledSnapshot != null)
				{
					Rect srcRect = new Rect(0, 0, scaledSnapshot.getWidth(), scaledSnapshot.getHeight());
					Rect dstRect = bounds;

					// The cached copy is stretched into bounds, which absorbs any size mismatch
					// left by cropping or rounding.
					canvas.drawBitmap(scaledSnapshot, srcRect, dstRect, strokePaint);

					DebugLog.log("Draw Picture");
					DebugLog.log(bounds);
					DebugLog.log(scaledSnapshot);
					DebugLog.log(srcRect);
					DebugLog.log(dstRect);
				}
			}
			else
			{
				// Outside snapshot mode the scaled copy is freed.
				recycleSnapshot();
			}
		}

		/*
		 *  Update the zoom for the active point.
		 */

		if (activeIndex != -1 && activeIndex < relativePoints.size() && activeIndex >= 0)
		{
		    // The zoom image is rebuilt on every draw from the active marker's relative point, so
		    // it follows both drags and resizes.
		    cropZoomAt(relativePoints.get(activeIndex));

			if (frameSource != null
					&& frameSource.getPreviewMode() == PreviewMode.SNAPSHOT
					&& frameSource.hasSnapshot()
					&& zoomBitmap != null)
				if (activeIndex != -1)
					canvas.drawCircle(points.get(activeIndex).x, points.get(activeIndex).y, touchRadius, highlightPaint);
		}

		/*
		 * Draw Zoom Image
		 */

		DebugLog.log("Call: " + this.getClass().getSimpleName() + "--->" + (new Exception()).getStackTrace()[0].getMethodName());

		// The zoom image is drawn at its own size from the panel's top-left corner, then framed
		// and crossed through its middle.
		if (frameSource != null
				&& frameSource.getPreviewMode() == PreviewMode.SNAPSHOT
				&& frameSource.hasSnapshot()
				&& zoomBitmap != null)
		{
			Rect srcRect = new Rect(0, 0, zoomBitmap.getWidth(), zoomBitmap.getHeight());
			Rect dstRect = new Rect(zoomRect.left, zoomRect.top, zoomRect.left + zoomBitmap.getWidth(), zoomRect.top + zoomBitmap.getHeight());

			canvas.drawBitmap(zoomBitmap, srcRect, dstRect, strokePaint);
			canvas.drawRect(zoomRect, strokePaint);
			canvas.drawLine((zoomRect.left + zoomRect.right) / 2, zoomRect.top, (zoomRect.left + zoomRect.right) / 2, zoomRect.bottom, strokePaint);
			canvas.drawLine(zoomRect.left, (zoomRect.top + zoomRect.bottom) / 2, zoomRect.right, (zoomRect.top + zoomRect.bottom) / 2, strokePaint);

			DebugLog.log("DrawZoom");
			DebugLog.log(zoomRect);
			DebugLog.log(zoomBitmap);
			DebugLog.log(srcRect);
			DebugLog.log(dstRect);
		}

		// Markers are shown only over a snapshot; otherwise a fixed reticle is drawn at the centre
		// of bounds.
		if (frameSource != null
				&& frameSource.getPreviewMode() == PreviewMode.SNAPSHOT
				&& frameSource.hasSnapshot())
			drawMarkers(canvas);
		else
		{
			/*
			 *  Draw cross
			 */

			linePaint.reset();

			// Fill
			linePaint.setStyle(Paint.Style.FILL);
			linePaint.setColor(Color.WHITE);
			linePaint.setAntiAlias(true);
			linePaint.setDither(true);
			linePaint.setStrokeWidth(strokeWidth);

			// Cross: Horizontal line

			canvas.drawLine(center.x - crossArm.x, center.y, center.x + crossArm.x, center.y, linePaint);

			// Cross: Vertical line

			canvas.drawLine(center.x, center.y - crossArm.y, center.x, center.y + crossArm.y, linePaint);

			// Angle line: Top-left corner

			canvas.drawLine(center.x - gap.x, center.y - gap.y, center.x - gap.x + tickSize.x, center.y - gap.y, linePaint);
			canvas.drawLine(center.x - gap.x, center.y - gap.y, center.x - gap.x, center.y - gap.y + tickSize.y, linePaint);

			canvas.drawLine(center.x + gap.x, center.y + gap.y, center.x + gap.x - tickSize.x, center.y + gap.y, linePaint);
			canvas.drawLine(center.x + gap.x, center.y + gap.y, center.x + gap.x, center.y + gap.y - tickSize.y, linePaint);

			canvas.drawLine(center.x - gap.x, center.y + gap.y, center.x - gap.x + tickSize.x, center.y + gap.y, linePaint);
			canvas.drawLine(center.x - gap.x, center.y + gap.y, center.x - gap.x, center.y + gap.y - tickSize.y, linePaint);

			canvas.drawLine(center.x + gap.x, center.y - gap.y, center.x + gap.x - tickSize.x, center.y - gap.y, linePaint);
			canvas.drawLine(center.x + gap.x, center.y - gap.y, center.x + gap.x, center.y - gap.y + tickSize.y, linePaint);

			// Fill

			linePaint.setStyle(Paint.Style.FILL);
			linePaint.setColor(Color.LTGRAY);
			linePaint.setAlpha(50);
			linePaint.setAntiAlias(true);
			linePaint.setDither(true);
			linePaint.setStrokeWidth(strokeWidth);

			// A translucent rounded box encloses the corner ticks, padded outward by borderPad.
			box.set(center.x - gap.x - borderPad.x, center.y - gap.y - borderPad.y, center.x + gap.x + borderPad.x, center.y + gap.y + borderPad.y);
			canvas.drawRoundRect(box, cornerRadius.x, cornerRadius.y, linePaint);
		}

		// Pixels are sent only after the frame is drawn and once a scaled snapshot exists; until
		// then the request stays pending.
		if (pendingRedraw && scaledSnapshot != null)
		{
			updateZoomPixels(appState.zoomSize);
			pendingRedraw = false;
		}
		super.onDraw(canvas);
	}

	private Bitmap lastSource = null;
	protected Paint linePaint = new Paint();
	Paint
		textPaint,
		strokePaint,
		fillPaint,
		highlightPaint,
		dotPaint,
		accentPaint;
	protected Toast toast;
	   
	   // Cross constants

	int strokeWidth = 2;

	protected RectF box = new RectF();
	protected Rect	spareRect = new Rect();

	protected Vector2   cornerRadius = new Vector2();

	/**
	 * Re-derives sizes, marker pixels and the zoom panel from the current bounds; w and h only
	 * update the stored screen size.
	 */
	protected void onSizeChanged (int w, int h, int oldw, int oldh)
	{
		screenWidth = w;
		screenHeight = h;

		adjustToBounds();

		rescalePoints();
		computeZoomRect();

		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	protected Bitmap snapshot = null;
	private Bitmap scaledSnapshot = null;

	protected RectF margin = new RectF();

	private boolean pendingRedraw = false;

	/**
	 * Only sets a flag; the next onDraw delivers the pixels, and onTouch follows each request with
	 * invalidate.
	 */
	public void requestRedraw()
	{
		pendingRedraw = true;
	}

	public void clearRegionListener()
	{
		regionListener = null;
	}

	public void clearPixelListener()
	{
		pixelListener = null;
	}


	   /**
	    * Returns marker 0 to the centre, rebuilds its zoom image and makes it active, but does not
	    * itself trigger a redraw.
	    */
	   public void resetSelection()
	   {
			DebugLog.log("Call: " + this.getClass().getSimpleName() + "--->" + (new Exception()).getStackTrace()[0].getMethodName());

	    	// Reset

			points.get(0).set(center.x, center.y);
			relativePoints.get(0).set(0.5f, 0.5f);

			// Zoom in
			cropZoomAt(relativePoints.get(0));
			activeIndex = 0;
	   }

	/**
	 * Events outside bounds are ignored but still consumed, except that UP or CANCEL ends a drag
	 * wherever it lands.
	 */
	public boolean onTouch(View view, MotionEvent event)
	{
		// Each event gets its own PointF, so storing it as dragStart or zoomMove keeps that
		// event's position.
		PointF eventPoint = new PointF();

		eventPoint.x = event.getX();
		eventPoint.y = event.getY();

		// UP or CANCEL always ends a marker drag and a zoom drag, whether or not it is in bounds.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
		{
			dragging = false;
			zoomDragging = false;
			selectedIndex = -1;
			dragStart.set(0.0f, 0.0f);
		}

		if (bounds.contains((int) eventPoint.x, (int) eventPoint.y))
		{
			// Zoom dragging needs an active marker with a zoom image, no marker drag in progress
			// and zoom enabled.
			if ((activeIndex != -1)
					&& (zoomBitmap != null)
					&& (!dragging)
					&& enabled)
			{
				// A DOWN strictly inside the zoom panel starts a zoom drag.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					if ((eventPoint.x > zoomRect.left)
							&& (eventPoint.x < zoomRect.right)
							&& (eventPoint.y > zoomRect.top)
							&& (eventPoint.y < zoomRect.bottom))
					{
						zoomDragging = true;
						zoomStart = eventPoint;
						zoomMove = eventPoint;
						zoomOrigin = points.get(activeIndex);
					}

				// The marker moves by the finger's travel since the last event, shrunk by the
				// zoom factor for fine placement; like a dragged marker it stays within bounds.
				if (event.getAction() == MotionEvent.ACTION_MOVE
						&& zoomDragging)
				{
					// Example: with a zoom factor of 3, a 30-pixel finger move to the right shifts
					// the marker 10 pixels.
					float x = zoomOrigin.x + (eventPoint.x - zoomMove.x) / zoomFactor,
						y = zoomOrigin.y + (eventPoint.y - zoomMove.y) / zoomFactor;
					if (bounds.contains((int) x, (int) y))
					{
						zoomOrigin.set(x, y);
						relativePoints.get(activeIndex).set((x - bounds.left) / bounds.width(), (y - bounds.top) / bounds.height());
						requestRedraw();
					}
					// Updated even when the move is rejected, so travel that went outside bounds
					// is not replayed later.
					zoomMove = eventPoint;
				}

				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					zoomDragging = false;
					zoomStart.set(0.0f, 0.0f);
				}
			}

			int eventAction = event.getAction();

			if (eventAction == MotionEvent.ACTION_DOWN)
			{
	
				for (int i = 0; i < points.size(); i++)
				{
					// Check for circle touch -----------------
	
					PointF point = points.get(i);
					
					// A hit is any distance from the marker below touchRadius; only the first hit
					// marker is taken, because selectedIndex is set by then.
					boolean touched = (float) Math.sqrt(
							(eventPoint.x - point.x) * (eventPoint.x - point.x)
							+
							(eventPoint.y - point.y) * (eventPoint.y - point.y)
							) < touchRadius;
					
					if ((touched) && (selectedIndex == -1))
					{	
						selectedIndex 			   = i;
						activeIndex = selectedIndex;
						dragStart	        = eventPoint;
						// dragPoint aliases the marker's PointF, so MOVE events reposition the
						// marker directly.
						dragPoint      = points.get(i);
						dragging 			   = true;
	
						cropZoomAt(relativePoints.get(i));
					}
				}
			}

			// While dragging, the marker follows the touch; its relative point is kept against
			// bounds, and the colour under it is delivered on the next draw.
			if (eventAction == MotionEvent.ACTION_MOVE && dragging)
			{
				dragPoint.set(eventPoint.x, eventPoint.y);
				relativePoints.get(selectedIndex).set((eventPoint.x - bounds.left) / bounds.width(), (eventPoint.y - bounds.top) / bounds.height());
				cropZoomAt(relativePoints.get(selectedIndex));
				requestRedraw();
			}

			// Redraws after every in-bounds event; events outside bounds change only drag state.
			invalidate();
		}
		
		// Every event is consumed.
		return true;
	}
}
