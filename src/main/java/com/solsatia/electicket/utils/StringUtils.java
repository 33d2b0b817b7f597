/*
 * Byte helpers for output: joining two byte arrays and re-encoding a string into GBK or a named
 * charset.
 */
package com.solsatia.electicket.utils;

import java.io.UnsupportedEncodingException;

public class StringUtils {

    /**
     * Returns a new array with bt1 first and bt2 after it; for example, 3 and 2 bytes give 5.
     * Neither input is changed.
     */
    public static byte[] byteMerger(byte[] bt1, byte[] bt2) {
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    /**
     * Round-trips the string through UTF-8, then encodes it as GBK. Returns null if the charset is
     * unsupported, so callers must check.
     */
    public static byte[] strTobytes(String str) {
        byte[] bytes = null;
        try {
            bytes = str.getBytes("utf-8");
            str = new String(bytes, "utf-8");
            bytes = str.getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            bytes = null;
        }
        return bytes;
    }

    /**
     * Same as above, but the caller chooses the target charset.
     */
    public static byte[] strTobytes(String str,String charsetName) {
        byte[] bytes = null;
        try {
            bytes = str.getBytes("utf-8");
            str = new String(bytes, "utf-8");
            bytes = str.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            bytes = null;
        }
        return bytes;
    }
}
