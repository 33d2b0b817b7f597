/*
 * Computes MD5 digests and renders them as uppercase hexadecimal text. hashHex chains digest and
 * toHexString, so a null or empty input yields null instead of a hash.
 */
package com.rendatec.fnb.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String hashHex(String data) {
        // Encodes the text with the platform default charset before hashing.
        return hashHex(data.getBytes());
    }

    public static String hashHex(byte[] data) {
        byte[] result = digest(data);
        return toHexString(result);
    }
    private static byte[] digest(byte[] data, String algorithm) {
        if (data != null && data.length > 0) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
                messageDigest.update(data);
                return messageDigest.digest();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static byte[] digest(byte[] data) {
        return digest(data, "MD5");
    }

    private static String toHexString(byte[] b) {
        if (b == null) {
            return null;
        } else {
            int len = b.length;
            if (len <= 0) {
                return null;
            } else {
                char[] buf = new char[len << 1];
                int i = 0;

                for(int j = 0; i < len; ++i) {
                    // Each byte gives two characters, high nibble first. Example: the byte -81
                    // (0xAF) gives 'A' from (b >>> 4) & 15, where the mask drops the sign-extended
                    // bits, and 'F' from b & 15.
                    buf[j++] = HEX_DIGITS[b[i] >>> 4 & 15];
                    buf[j++] = HEX_DIGITS[b[i] & 15];
                }

                return new String(buf);
            }
        }
    }
}
