// Stand-in for dlazaro66's QRCodeReaderView (a camera preview that decodes QR codes; the camera is a
// device): no camera can be opened, so once on screen it reports cameraNotFound(), as the real one does then. A test
// shows it a QR code with read(text): the reader hands the decoded text to its listener, as the real one does.
package com.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.graphics.PointF;
import android.view.SurfaceView;

import com.google.zxing.client.android.camera.CameraManager;

public class QRCodeReaderView extends SurfaceView {

    public interface OnQRCodeReadListener {
        void onQRCodeRead(String text, PointF[] points);

        void cameraNotFound();

        void QRCodeNotFoundOnCamImage();
    }

    private final CameraManager mCameraManager;
    private OnQRCodeReadListener mOnQRCodeReadListener;

    public QRCodeReaderView(Context context) {
        super(context);
        mCameraManager = new CameraManager(context);
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
        mOnQRCodeReadListener = listener;
    }

    public CameraManager getCameraManager() {
        return mCameraManager;
    }

    /** A QR code holding the text comes before the camera */
    public void read(String text) {
        if (mOnQRCodeReadListener != null) {
            // The points array is always empty, unlike the real reader's found points.
            mOnQRCodeReadListener.onQRCodeRead(text, new PointF[0]);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mOnQRCodeReadListener != null) {
            mOnQRCodeReadListener.cameraNotFound();
        }
    }
}
