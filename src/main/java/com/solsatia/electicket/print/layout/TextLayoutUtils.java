/*
 * Formats receipt text for a 32-column printer line and encodes it as Big5 bytes. Every width is
 * measured by calcWidth, which counts each char below 128 as one column and any other char as two.
 * padCenter and justify pad with spaces against a line width divided by align. splitLines breaks
 * long text into lines of roughly 30 columns, and toBig5Bytes encodes the final strings.
 */
package com.solsatia.electicket.print.layout;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 票据行文本布局工具。
 */
public class TextLayoutUtils {

    /**
     * Public and mutable, and read on every toBig5Bytes call, so reassigning it changes the
     * encoding of all later output.
     */
    public static String CHARSET = "big5";

    /** 32个横线字符（"--------------------------------"） */
    public static String dashLine() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append("-");
        }
        return sb.toString();
    }

    /** 居中填充文本 */
    public static String padCenter(String text, int lineWidth, int align) {
        StringBuilder sb = new StringBuilder();
        int contentW = width(text);
        // With lineWidth 32, align 2 and a text width of 10, padTotal is 6 and padLeft is 3; no
        // right padding is appended.
        int padTotal = lineWidth / align - contentW;

        if (padTotal > 0) {
            int padLeft = padTotal / 2;
            for (int i = 0; i < padLeft; i++) {
                sb.append(" ");
            }
        }
        sb.append(text);
        return sb.toString();
    }

    /** 左右两端对齐 */
    public static String justify(String left, String right, int align) {
        StringBuilder sb = new StringBuilder();
        int leftW = width(left);
        int rightW = width(right);
        // With align 1, "Total" and "12.00" (5 columns each) get 22 spaces between them; a gap of
        // zero or less takes the overflow branch.
        int gap = 32 / align - leftW - rightW;

        if (gap > 0) {
            sb.append(left);
            for (int i = 0; i < gap; i++) {
                sb.append(" ");
            }
            sb.append(right);
        } else {
            // Too long — keep the head of left, append the rest after right
            int capacity = (32 / align) - 2;
            char[] chars = left.toCharArray();
            int accWidth = 0;
            String kept = "";
            String overflow = "";
            for (char ch : chars) {
                String token = String.valueOf(ch);
                int w = width(token);
                accWidth += w;
                // accWidth keeps growing after the first overflow, so once one char lands in
                // overflow, every later char does too.
                if (accWidth < capacity - 2) {
                    kept = kept + token;
                } else {
                    overflow = overflow + token;
                }
            }
            sb.append(kept);
            int totalLineW = (32 / align) - width(kept);
            // If right is wider than the remaining room, gap is negative and no spaces are added.
            gap = totalLineW - rightW;
            for (int i = 0; i < gap; i++) {
                sb.append(" ");
            }
            sb.append(right);
            sb.append(overflow);
        }
        return sb.toString();
    }

    /** 将文本按行宽切分为多行 */
    public static List<String> splitLines(List<String> accum, String remaining) {
        int limit = 30;
        int len = remaining.length();
        int acc = 0;
        for (int i = 0; i < len; i++) {
            String token = String.valueOf(remaining.charAt(i));
            // The check runs before adding the current token's width, so a line is cut only once
            // it is already wider than 30 columns.
            if (acc > limit) {
                accum.add(remaining.substring(0, i));
                // Recurses on the rest, appending to the same accum list.
                return splitLines(accum, remaining.substring(i));
            }
            acc += calcWidth(token);
        }
        accum.add(remaining);
        return accum;
    }

    /** 转换为Big5编码字节 */
    public static byte[] toBig5Bytes(String text) {
        byte[] result = null;
        try {
            String utf8 = new String(text.getBytes("utf-8"), "utf-8");
            result = utf8.getBytes(CHARSET);
        } catch (UnsupportedEncodingException e) {
            // On an unsupported charset the method returns null.
            e.printStackTrace();
        }
        return result;
    }

    public static byte[] toBig5Bytes(String left, String right) {
        return toBig5Bytes(justify(left, right));
    }

    // 倍数为 1
    public static String justify(String left, String right) {
        return justify(left, right, 1);
    }

    public static List<String> splitLines(String text) {
        return splitLines(new ArrayList(), text);
    }

    public static int width(String text) {
        return calcWidth(text);
    }

    // ASCII 字符计 1，其余字符计 2
    private static int calcWidth(String str) {
        // A null or empty string has width 0.
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        int w = 0;
        for (int i = 0; i < str.length(); i++) {
            w = str.charAt(i) < 128 ? w + 1 : w + 2;
        }
        return w;
    }
}
