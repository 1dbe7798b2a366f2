/*
 * Callbacks that receive a pixel block or a bitmap, together with its zoom sizes and centre.
 */
package com.velvovik.colormeterfree;

import android.graphics.Bitmap;

public interface PixelListener
{
	public void onPixelsReady(int pixels[], int width, int height, int zoomWidth, int zoomHeight, int centerX, int centerY);
	public void onBitmapReady(Bitmap bitmap, int centerX, int centerY, int zoomWidth, int zoomHeight);
}
