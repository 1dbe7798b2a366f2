/*
 * When an autofocus pass completes, successful or not, this callback disables further focusing on
 * its preview, detaches the preview frame callback and asks the camera for a still picture. It
 * uses the preview's shutter, JPEG and raw callbacks, and does nothing when the preview holds no
 * camera.
 */
package com.velvovik.colormeterfree;

import android.hardware.Camera;

final class AutoFocusListener implements Camera.AutoFocusCallback {

    final CameraPreview preview;

    AutoFocusListener(CameraPreview instance) {
        preview = instance;
    }

    @Override
    final public void onAutoFocus(boolean success, Camera camera)  {
        DebugLog.log("Call: " + getClass().getSimpleName() + "--->"
                + (new Exception()).getStackTrace()[0].getMethodName());

        if (preview.camera != null) {
            preview.focusEnabled = false;
            preview.camera.setPreviewCallback( null );
            preview.camera.takePicture(preview.shutterCallback,
                    preview.pictureCallback, preview.rawPictureCallback );

        }
    }
}
