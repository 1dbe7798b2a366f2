/*
 * Shutter callback that AutoFocusListener passes to takePicture through its preview; it only logs
 * that the shutter fired.
 */
package com.velvovik.colormeterfree;

import android.hardware.Camera;

final class ShutterListener implements Camera.ShutterCallback {

    final CameraPreview preview;

    ShutterListener(CameraPreview instance) {
        preview = instance;
    }

    @Override
    final public void onShutter() {
        DebugLog.log("Call: " + getClass().getSimpleName() + "--->"
                + (new Exception()).getStackTrace()[0].getMethodName());
    }
}
