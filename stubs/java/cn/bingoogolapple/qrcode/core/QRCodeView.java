/*
 * Stand-in for BGAQRCode (core.QRCodeView: the camera scanner view), written from this app's
 * calls; not the library's code.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The camera preview with a scanner on it. The camera is a device this stand-in does not have:
 * the view shows nothing and never reports a scan or a camera error on its own.
 */
public class QRCodeView extends FrameLayout {

    /**
     * Hears the scanner's results.
     */
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    protected Delegate delegate;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Adds no child views, unlike the library's view, which adds its camera preview and scan box
     * here and reads the scan box attributes from attrs.
     */
    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Starts the camera preview: there is no camera, so nothing is shown. */
    public void startCamera() {
    }

    /** Stops the camera preview and the scanning. */
    public void stopCamera() {
    }

    /** Starts scanning the preview for codes: there is no preview, so nothing is found. */
    public void startSpot() {
    }

    /** Stops scanning. */
    public void stopSpot() {
    }

    /** Releases the camera and forgets the delegate. */
    public void onDestroy() {
        delegate = null;
    }
}
