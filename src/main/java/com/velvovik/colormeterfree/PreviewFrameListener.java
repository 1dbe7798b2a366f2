package com.velvovik.colormeterfree;

import android.hardware.Camera;

/**
 * @class PreviewFrameListener
 * Wrapper around Camera.PreviewCallback interface which just contains
 * onPreviewFrame() method. Forwards preview frames to CameraPreview.
 */
final class PreviewFrameListener implements Camera.PreviewCallback {
	final CameraPreview preview;
	
	/**
	 * PreviewFrameListener(CameraPreview preview)
	 * Class constructor
	 * @param preview CameraPreview object reference
	 */
	PreviewFrameListener(final CameraPreview preview) {
		this.preview = preview;
	}

	/**
	 * onPreviewFrame(final byte [] yuv, final Camera c)
	 * Samples one or more colors in preview frame stream.
	 * @param yuv YUV encoded preview frame
	 * @param c Camera object reference
	 */
	@Override
	public final void onPreviewFrame(final byte [] yuv, final Camera c) {
		// Every frame is passed on with the preview's current sample count and center, read again
		// on each call, so a change applies from the next frame.
		CameraPreview.sampleFrame(preview, yuv, preview.sampleCount, preview.sampleCenterX, preview.sampleCenterY);
	}
}
