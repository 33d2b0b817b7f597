/*
 * Stand-in for Tiny (the short name "b.b": the callback of a bitmap compression), written from
 * this app's calls; not the library's code.
 */
package com.zxy.tiny.b;

import android.graphics.Bitmap;

/**
 * Gets the result of a compression on the main thread.
 */
public interface b {

    /**
     * isSuccess with the compressed bitmap, or false with the reason in t.
     */
    void a(boolean isSuccess, Bitmap compressed, Throwable t);
}
