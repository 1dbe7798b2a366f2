package com.velvovik.colormeterfree;

import android.graphics.Bitmap;
import android.graphics.Rect;

public final class DebugLog {
	/**
	 * Tag for debug messages.
	 */
	public static String tag = "VTP";
	
	/**
	 * log(Bitmap bmp)
	 * Builds formatted messages for width x height of bitmap and its ratio w/h.
	 * @param bmp Bitmap object reference
	 */
	public static void log(final Bitmap bmp) {
		String msg = "Bitmap (w x h): " + bmp.getWidth() + " x " + bmp.getHeight() ;
		
		// The w/h ratio is computed in double, so 1920 x 1080 gives 1.777..., and a zero height
		// gives Infinity or NaN instead of throwing.
		msg = "Bitmap ratio:  w/h = " + (bmp.getWidth() * 1.0) / bmp.getHeight(); 
	}

	/**
	 * log(Rect rect) 
	 * Builds formatted messages for rect and its ratio w/h.
	 * @param rect Rect object reference
	 */
	public static void log(final Rect rect) {
		String msg = "Rect: " + rect.left + ", " 
				+ rect.top + ", " 
				+ rect.right + ", " 
				+ rect.bottom 
				+ " w = " + rect.width() 
				+ ", h = " + rect.height(); 
		
		// This uses the same double division as logBitmap, so an empty Rect yields NaN. Null
		// arguments throw NullPointerException.
		msg = "Rect ratio:  w/h = " + (rect.width() * 1.0) / rect.height(); 
	}

	/**
	 * log(String text)
	 * Builds a formatted message for text.
	 * @param text String text
	 */
	public static void log(final String text) {
		String msg = "String: " + text;
	}
	
	/**
	 * log(final String label, final Bitmap bmp) 
	 * Builds formatted messages for bitmap with label.
	 * @param label message label
	 * @param bmp Bitmap object reference
	 */
	@SuppressWarnings("unused")
	public static void log(final String label, final Bitmap bmp) {
		String msg = label + " Bitmap (w x h): " + bmp.getWidth() + " x " + bmp.getHeight() ;
		
		msg = label + " Bitmap ratio:  w/h = " + (bmp.getWidth() * 1.0) / bmp.getHeight(); 
	}
}
