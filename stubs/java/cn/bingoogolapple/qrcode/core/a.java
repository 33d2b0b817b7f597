/*
 * Stand-in for BGAQRCode (the short name "core.a" under which this app calls BGAQRCodeUtil),
 * written from this app's calls; not the library's code.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;

public final class a {

    private a() {
    }

    /**
     * dp in pixels of this context's screen (BGAQRCodeUtil.dp2px).
     */
    public static int a(Context context, float dpValue) {
        return BGAQRCodeUtil.dp2px(context, dpValue);
    }
}
