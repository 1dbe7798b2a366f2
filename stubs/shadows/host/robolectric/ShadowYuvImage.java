/*
 * Host stand-in (Robolectric shadow, compiled with the tests only): Robolectric's YuvImage has
 * no JPEG encoder, so this gives it one. It converts the NV21 rectangle that YuvImage's own
 * compressToJpeg chose into ARGB pixels and writes them with Bitmap.compress.
 */
package host.robolectric;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.YuvImage;

import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(YuvImage.class)
public class ShadowYuvImage {

	/**
	 * offsets[0] is the first Y byte of the rectangle, offsets[1] its first VU pair; strides are
	 * the row lengths of the two planes. Width and height are even here.
	 */
	@Implementation
	protected static boolean nativeCompressToJpeg(byte[] yuv, int format, int width, int height,
			int[] offsets, int[] strides, int quality, OutputStream stream, byte[] tempStorage) {
		if (format != ImageFormat.NV21) {
			return false;
		}
		int[] argb = new int[width * height];
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				int y = yuv[offsets[0] + row * strides[0] + col] & 0xff;
				int vu = offsets[1] + (row / 2) * strides[1] + (col / 2) * 2;
				int v = (yuv[vu] & 0xff) - 128;
				int u = (yuv[vu + 1] & 0xff) - 128;
				int r = clamp(Math.round(y + 1.402f * v));
				int g = clamp(Math.round(y - 0.344f * u - 0.714f * v));
				int b = clamp(Math.round(y + 1.772f * u));
				argb[row * width + col] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
		return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
	}

	private static int clamp(int value) {
		return Math.max(0, Math.min(255, value));
	}
}
