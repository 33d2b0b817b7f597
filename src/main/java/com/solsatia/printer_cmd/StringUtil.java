/*
 * Measures text for fixed-width receipt columns by counting how many printed columns a string
 * takes.
 */
package com.solsatia.printer_cmd;

/**
 * Text checks for the printer layouts.
 */
public class StringUtil {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Width of the text in printed columns, spaces included: an ASCII character takes one column,
     * any other (a Chinese character) two.
     */
    public static int getStringLengthContainSpace(String value) {
        if (value == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < value.length(); i++) {
            // Each UTF-16 char is counted on its own, so "ab" plus one Chinese character gives 1 +
            // 1 + 2 = 4, and a character outside the BMP counts 4.
            length += value.charAt(i) < 128 ? 1 : 2;
        }
        return length;
    }
}
