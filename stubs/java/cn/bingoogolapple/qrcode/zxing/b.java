/*
 * Stand-in for BGAQRCode (the short name "zxing.b" under which this app calls QRCodeEncoder),
 * written from this app's calls; not the library's code.
 */
package cn.bingoogolapple.qrcode.zxing;

import android.graphics.Bitmap;

public final class b {

    private b() {
    }

    /**
     * QRCodeEncoder.syncEncodeQRCode.
     */
    public static Bitmap a(String content, int size) {
        return QRCodeEncoder.syncEncodeQRCode(content, size);
    }
}
