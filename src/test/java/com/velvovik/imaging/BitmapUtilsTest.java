package com.velvovik.imaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

	private static Bitmap red(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		return bitmap;
	}

	/** cropRegion keeps inclusive bounds and leaves the part outside the source blank. */
	@Test
	public void cropRegionPastTheEdges() {
		Bitmap crop = BitmapUtils.cropRegion(red(20, 20), -10, -5, 19, 24);
		assertEquals(30, crop.getWidth());
		assertEquals(30, crop.getHeight());
		assertEquals(0, crop.getPixel(5, 15));
		assertEquals(0, crop.getPixel(15, 2));
		assertEquals(0, crop.getPixel(15, 27));
		assertEquals(Color.RED, crop.getPixel(10, 5));
		// The source's last column and row are inside the crop too.
		assertEquals(Color.RED, crop.getPixel(29, 24));
	}

	/** cropCenter gives nothing when the size asked for is larger than the source. */
	@Test
	public void cropCenterLargerThanSource() {
		assertNull(BitmapUtils.cropCenter(red(20, 20), 21, 10));
		assertEquals(10, BitmapUtils.cropCenter(red(20, 20), 10, 10).getWidth());
	}

	/** scale truncates toward zero: 101 x 51 by a half is 50 x 25. */
	@Test
	public void scaleTruncates() {
		Bitmap scaled = BitmapUtils.scale(red(101, 51), 0.5f);
		assertEquals(50, scaled.getWidth());
		assertEquals(25, scaled.getHeight());
	}

	/** PixelBuffer.clone copies the pixels into a new array; an empty buffer clones too. */
	@Test
	public void pixelBufferCloneSharesNoPixels() {
		PixelBuffer empty = new PixelBuffer();
		assertNotSame(empty, empty.clone());

		PixelBuffer buffer = new PixelBuffer();
		int[] pixels = {1, 2, 3, 4};
		ReflectionHelpers.setField(buffer, "pixels", pixels);
		ReflectionHelpers.setField(buffer, "width", 2);
		ReflectionHelpers.setField(buffer, "height", 2);
		int[] copied = ReflectionHelpers.getField(buffer.clone(), "pixels");
		assertNotSame(pixels, copied);
		assertArrayEquals(pixels, copied);
	}
}
