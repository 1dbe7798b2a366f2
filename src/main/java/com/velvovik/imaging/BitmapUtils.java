package com.velvovik.imaging;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.velvovik.colormeterfree.DebugLog;

public final class BitmapUtils {

	
	/**
	 * scale by a factor
	 */
	public static Bitmap scale(Bitmap b, float scale){
		Bitmap scaled = null;
		int ow=b.getWidth();
		int oh=b.getHeight();
		
		// Truncates toward zero, e.g. 101 px × 0.5 gives 50; a zero size makes the call below
		// throw.
		int nnw=(int) (ow*scale);
		int nnh=(int) (oh*scale);

		DebugLog.log("Scale: "+ scale);
		DebugLog.log ("new W: " + nnw);
		DebugLog.log ("new H: " + nnh);
		
		try {
			scaled = Bitmap.createScaledBitmap(b, nnw, nnh, true);
		} 
		catch(OutOfMemoryError oome) {
			oome.printStackTrace();
		}
		catch(IllegalArgumentException iae) {
			iae.printStackTrace();
		}
		catch(Exception e) {
			e.printStackTrace();
		}

	
		// Null whenever scaling failed.
		return scaled;
	}
	
	/**
	 * center crop a bitmap
	 */
	public static Bitmap cropCenter(Bitmap source, int newWidth, int newHeight) {
		Bitmap dest=null;
		int w=source.getWidth();
		int h=source.getHeight();
		
		// Returns null when the requested size exceeds the source in either dimension.
		if (newWidth<=w  && newHeight<=h) {
			// Integer division rounds down, e.g. w=101, newWidth=50 gives 50-25=25.
			int xTopLeft = (w / 2) - (newWidth / 2);
			int yTopLeft = (h / 2) - (newHeight / 2);
			
			dest = Bitmap.createBitmap(source, xTopLeft, yTopLeft, newWidth, newHeight);
		}
		
	    return dest;
	}
	
	/*
	 *  crop the given bounds; parts outside the source bitmap are left blank
	 */
	public static Bitmap cropRegion (Bitmap b, int left, int top, int right, int bottom) {
		Bitmap dest=null;
		
		int relTop = Math.max(0,top);
		int relLeft = Math.max(0,left);
		// right and bottom are inclusive, hence the clamp to size minus one.
		int maxX = Math.min(b.getWidth()-1, right);
		int maxY = Math.min(b.getHeight()-1,bottom);
		
		//is no crop need (the size of the rect lies inside the bitmap )
		if (left == relLeft && top == relTop && right == maxX && bottom == maxY) {
			// Inclusive bounds, e.g. left 0 and right 99 give 100 px.
			dest = Bitmap.createBitmap(b, left, top, Math.abs(right - left +1) , Math.abs(bottom - top +1));
		} else {
			int w = right - left + 1;
			int h = bottom - top + 1;
			
			/*
			 * Destination is the new created bitmap with the target size 
			 * Source is the original bitmap, all or only a part of it
			 * The Source rect defines what portion of the original we take
			 * The Destination rect defines where this portion is drawn in the new canvas
			 */
			Rect sourceRect = new Rect (relLeft, relTop,  maxX + 1, maxY + 1);

			//destRect is where the source portion is located within the new canvas.
			int offsetLeft = Math.max(0, 0-left);
			// Negative left or top shifts the drawn part inward, e.g. left -10 puts source column
			// 0 at x=10.
			int offsetTop =  Math.max(0, 0-top);

			Rect destRect = new Rect (offsetLeft, offsetTop, (maxX-relLeft+offsetLeft+1) , (maxY-relTop+offsetTop+1)  );
			
			//paint new Bitmap 
			dest = Bitmap.createBitmap(w, h, b.getConfig());
			Canvas c = new Canvas(dest);
			c.drawBitmap(b, sourceRect, destRect, null);
		}
		return dest;
	}
	
}
