/*
 * JPEG picture callback that AutoFocusListener passes to takePicture through its preview; it logs
 * the call and ignores the image data.
 */
package com.velvovik.colormeterfree;

import android.hardware.Camera;

final class PictureListener implements Camera.PictureCallback {

    final CameraPreview preview;

    PictureListener(CameraPreview instance) {
        preview = instance;
    }

    @Override
    final public void onPictureTaken(byte[] data, Camera camera) {
        DebugLog.log("Call: " + getClass().getSimpleName() + "--->"
                + (new Exception()).getStackTrace()[0].getMethodName());
    }
}
