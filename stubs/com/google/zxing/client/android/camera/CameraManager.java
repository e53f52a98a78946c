// Stand-in for ZXing's camera manager as QRCodeReaderView hands it out (the camera is a device):
// no camera is opened, so there is none to give and the preview calls do nothing.
package com.google.zxing.client.android.camera;

import android.content.Context;
import android.hardware.Camera;

public final class CameraManager {

    public CameraManager(Context context) {
    }

    public Camera getCamera() {
        return null;
    }

    public void startPreview() {
    }

    public void stopPreview() {
    }

    public void closeDriver() {
    }
}
