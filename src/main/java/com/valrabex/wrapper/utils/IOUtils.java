/*
 * Closes a Closeable quietly: null is skipped, and an IOException is logged through LogUtils and
 * never rethrown.
 */
package com.valrabex.wrapper.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

    public static void close(Closeable closeable) {
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (IOException e) {
            LogUtils.e(e);
        }
    }
}
