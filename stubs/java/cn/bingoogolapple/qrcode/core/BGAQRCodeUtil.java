/*
 * Stand-in for BGAQRCode (core.BGAQRCodeUtil: size helper), written from this app's calls; not
 * the library's code.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.TypedValue;

public final class BGAQRCodeUtil {

    private BGAQRCodeUtil() {
    }

    /**
     * dp in pixels of this context's screen.
     */
    public static int dp2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }
}
