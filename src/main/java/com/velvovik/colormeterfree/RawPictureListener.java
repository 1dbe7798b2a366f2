package com.velvovik.colormeterfree;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;

import com.velvovik.imaging.BitmapUtils;

/**
 * @class RawPictureListener
 * Wrapper around Camera.PictureCallback interface which just contains
 * onPictureTaken() method. Turns the taken picture into the preview
 * snapshot of CameraPreview.
 */
final class RawPictureListener implements Camera.PictureCallback {
	/**
	 * Preview whose snapshot, snapshotDrawable and torch state are replaced each time a picture
	 * arrives.
	 */
	final CameraPreview preview;

	/**
	 * RawPictureListener() 
	 * Class constructor.
	 * @param preview CameraPreview object reference
	 */
	RawPictureListener(final CameraPreview preview) {
		this.preview = preview;
	}
	
	/**
	 * onPictureTaken(byte [] data, Camera camera)
	 * @param data encoded picture data
	 * @param camera Camera object reference
	 */
	@Override
	public final void onPictureTaken(final byte [] data, final Camera camera) {
		Bitmap croppedBmp = null, scaledBmp = null, orgBmp = null;
		float psRatio, ratioX, ratioY;

		DebugLog.log("Call: " + getClass().getSimpleName() + "--->" 
				+ new Exception().getStackTrace()[0].getMethodName());

		/**
		 * Decode a Bitmap from the picture data.
		 */
		orgBmp = BitmapFactory.decodeByteArray(data, 0, data.length);			
							
		/**
		 * Get rid of old snapshot and call system GC. 
		 */
		if (preview.snapshot != null) {
			// The old snapshot is recycled before the scaled and cropped copies are allocated, so
			// it does not add to peak bitmap memory.
			preview.snapshot.recycle();
			preview.snapshot = null;
			System.gc();
		}
			
		
		/**
		 * Compare picture and preview aspect ratios and scale the
		 * picture to fit the preview size.
		 */ 
		
		psRatio = (float) (preview.previewSize.height * orgBmp.getWidth()) / (preview.previewSize.width * orgBmp.getHeight()); 
		
		// psRatio compares the two aspect ratios. Example: a 640x480 preview and a 2048x1152
		// picture give 480*2048/(640*1152) = 1.33, so the picture is scaled by ratioY = 480/1152
		// to about 853x480 and then center-cropped to 640x480.
		ratioX = (float) preview.previewSize.width / orgBmp.getWidth();
		ratioY = (float) preview.previewSize.height / orgBmp.getHeight();
		
		if (psRatio < 1) {
			// Scale by width ratio, then crop to preview size.
			scaledBmp = BitmapUtils.scale(orgBmp, ratioX);
			croppedBmp = BitmapUtils.cropCenter(scaledBmp, preview.previewSize.width, preview.previewSize.height);

			// The scaled copy is recycled only when cropping produced a separate bitmap and it is
			// not the decoded original, because either of those may still be in use.
			if (scaledBmp != null && croppedBmp != scaledBmp && !scaledBmp.isRecycled() && scaledBmp != orgBmp) {
				scaledBmp.recycle();
				System.gc();
			}	
		}


		if (psRatio > 1) {
			// Scale by height ratio, then crop to preview size.
			scaledBmp = BitmapUtils.scale(orgBmp, ratioY);
			croppedBmp = BitmapUtils.cropCenter(scaledBmp, preview.previewSize.width, preview.previewSize.height);

			if (scaledBmp != null && croppedBmp != scaledBmp && !scaledBmp.isRecycled() && scaledBmp != orgBmp) {
				scaledBmp.recycle();
				System.gc();
			}	
		}

		/*
		 * Same aspect ratio: only scale the picture.
		 */
			
		preview.snapshot = psRatio == 1 ? BitmapUtils.scale(orgBmp, ratioX) : croppedBmp;

		/*
		 * Recycle orgBmp if it is not used as snapshot and call system GC.
		 */
		if (preview.snapshot != null) {
			// The decoded bitmap is kept only when it became the snapshot itself.
			if (preview.snapshot != orgBmp) {
				orgBmp.recycle();
				System.gc();
			}

			/**
			 * Create new drawable from snapshot preview bitmap.
			 */
			preview.snapshotDrawable = new BitmapDrawable(preview.snapshot);

			/**
			 * Refresh torch state if on.
			 */
			if (preview.torchEnabled)
				CameraPreview.restartWithTorchOff(preview);

			// This runs last, after the drawable and torch are updated. With no snapshot, the
			// preview is not frozen.
			preview.freezePreview();
		}
	}
}
