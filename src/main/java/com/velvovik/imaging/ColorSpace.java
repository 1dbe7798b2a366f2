/*
 * Tags pixel data as RGB or YUV; PixelBuffer starts as RGB.
 */
package com.velvovik.imaging;

public enum ColorSpace {
	RGB, YUV;
}
