/*
 * Base class for receipt layout. Subclasses supply line widths, column rules and printer bytes
 * through the abstract methods. The shared code pads text for centering or right alignment, splits
 * long text into lines that fit, and measures text with getBytesLength. Results are encoded with
 * strTobytes. The overloads without a space argument pass a space of 1. Encoding uses the static
 * CHARSET_NAME, so changing it changes the bytes every caller gets.
 */
package com.solsatia.printer_cmd;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 打印机数据排版工具类
 */

public abstract class IPrinterStringUtils {

    public static final int LINE_SPACING_LARGE_MORE = 180;
    public static final int LINE_SPACING_LARGE = 120;
    public static final int LINE_SPACING = 80;
    /**
     * The dot widths IPrinterCmd documents for 80 and 58 paper.
     */
    public static final int PAGE_WIDTH_80 = 576;
    public static final int PAGE_WIDTH_58 = 410;
    /**
     * Not final, so any code can switch it, and the one-argument strTobytes reads it on every
     * call.
     */
    public static String CHARSET_NAME = "big5";

    /**
     * 打印单排两个资源数据
     */
    public String printTwoData(String msg1, String msg2) {
        return printTwoData(msg1, msg2, 1);
    }

    public abstract String printTwoData(String msg1, String msg2, int space);

    /**
     * 打印单排两个数据居中
     */
    public String printTwoDataCenter(String msg1, String msg2) {
        return printTwoDataCenter(msg1, msg2, 1);
    }

    public abstract String printTwoDataCenter(String msg1, String msg2, int space);

    /**
     * 打印单排三个资源数据
     */
    public abstract String printThreeData(String msg1, String msg2, String msg3);

    /**
     * 打印单排四个资源数据
     *
     * @param msg1 第一个资源数据
     * @param msg2 第二个资源数据
     * @param msg3 第三个资源数据
     * @param msg4 第四个资源数据
     * @return 处理后的数据
     */
    public String printFourData(String msg1, String msg2, String msg3, String msg4) {
        return printFourData(msg1, msg2, msg3, msg4, 1);
    }

    /**
     * 打印单排四个资源数居
     *
     * @param msg1  第一个资源数据
     * @param msg2  第二个资源数据
     * @param msg3  第三个资源数据
     * @param msg4  第四个资源数据
     * @param space 两个资源之间的空格数量，默认为1
     */
    public abstract String printFourData(String msg1, String msg2, String msg3, String msg4, int space);

    /**
     * 打印居中
     *
     * @param msg 打印的数据
     */
    public byte[] printDataCenter(String msg, int space) {
        StringBuilder result = new StringBuilder();
        // space divides the full width, so it must not be 0. With width 48, space 1 and a 10-wide
        // message, 38 is left and 19 spaces go in front. With space 2, 24 - 10 = 14 is left,
        // giving 7 spaces.
        int spaceCount = getMaxLength() / space - getBytesLength(msg);
        if (spaceCount > 0) {
            // Only leading padding is added: an odd remainder rounds down and nothing is appended
            // after msg.
            int firstSpaceCount = spaceCount / 2;
            for (int j = 0; j < firstSpaceCount; j++) {
                result.append(" ");
            }
        }
        result.append(msg);
        return strTobytes(result.toString());
    }

    /**
     * 打印靠右
     *
     * @param msg 需要打印的数据
     */
    public String printRight(String msg, int space) {
        StringBuilder result = new StringBuilder();
        // With width 48, space 1 and a 5-wide message, there are 43 leading spaces. A message as
        // wide as the limit or wider gets no padding.
        int rightLength = getMaxLength() / space - getBytesLength(msg);
        if (rightLength > 0) {
            for (int j = 0; j < rightLength; j++) {
                result.append(" ");
            }
        }
        result.append(msg);
        return result.toString();
    }


    /**
     * 获取排版的最大长度，一个汉字等于两个字符，
     */
    public abstract int getMaxLength();

    /**
     * 获取排版中间的最大长度，一个汉字等于两个字符
     */
    public abstract int getMaxLengthInTow();

    /**
     * 获取三列排版每列的宽度，
     */
    public abstract int getMaxLengthInThree();

    /**
     * 获取四列排版每列的宽度，
     */
    public abstract int getMaxLengthInFour();

    /**
     * 获取对齐方式的数据
     */
    public abstract byte[] selectAlignment(IPrinterCmd.Alignment left);

    /**
     * 初始化打印机数据
     */
    public abstract byte[] initializePrinter();

    /**
     * 获取一排中间关于虚线长度
     */
    public abstract String getBreakUpLine();

    /**
     * 获取一排虚线,宽度等于排版最大宽度
     */
    public abstract String getBreakUpOneLine();

    //获取纸的宽度
    public abstract int getPageWidth();


    /**
     * 获取字符串的长度，一个汉字占用两个字符的长度
     */
    public static int getBytesLength(String value) {
        // Every width in this class goes through this one measure, so padding and line splitting
        // agree on how wide text is.
        return StringUtil.getStringLengthContainSpace(value);
    }

    /**
     * Returns a new array holding bt1 followed by bt2.
     */
    public static byte[] byteMerger(byte[] bt1, byte[] bt2) {
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    /**
     * 打印单排两个资源数据字节
     */
    public byte[] printTwoDataByBytes(String msg1, String msg2) {
        // Can return null when CHARSET_NAME names an unsupported charset.
        return strTobytes(printTwoData(msg1, msg2));
    }

    /**
     * 长字符串分割成多个字符串，防止打印长字符串超出屏宽时数据不全
     *
     * @param msg       字符串
     * @param lineWidth 一行打印的字符最大个数
     */
    public static List<String> processLongString(String msg, int lineWidth) {
        // One is taken off here and added back in processAddress, so pieces are cut against
        // lineWidth itself. For example, with lineWidth 5 and "abcdefg", where each letter
        // measures 1, the pieces are "abcde" and "fg".
        int length = lineWidth - 1;
        List<String> result = new ArrayList<>();
        processAddress(result, msg, length);
        return result;
    }

    private static List<String> processAddress(List<String> addresses, String address, int length) {
        int totalLength = 0;
        // Measures one character at a time and recurses on the rest at the first cut, so the
        // recursion depth equals the number of pieces. An empty address yields a single empty
        // piece.
        for (int i = 0; i < address.length(); i++) {
            String s = address.substring(i, i + 1);
            int a = getBytesLength(s);
            // The check includes the current character, so the cut falls before any character
            // that would push the total past one more than the limit.
            if (i > 0 && totalLength + a > length + 1) {
                String firstAdd = address.substring(0, i);
                addresses.add(firstAdd);
                String value = address.substring(i);
                return processAddress(addresses, value, length);
            } else {
                totalLength = totalLength + a;
            }
        }
        // The final part that fits, or the whole input when no cut was needed, becomes the last
        // piece.
        addresses.add(address);
        return addresses;
    }

    public static byte[] strTobytes(String str) {
        byte[] bytes = null;
        try {
            bytes = str.getBytes("utf-8");
            str = new String(bytes, "utf-8");
            // Encodes in CHARSET_NAME after the UTF-8 round trip. The method returns null when
            // that charset is unsupported.
            bytes = str.getBytes(CHARSET_NAME);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            bytes = null;
        }
        return bytes;
    }

    /**
     * Same as above, with the charset given per call instead of read from the shared field.
     */
    public static byte[] strTobytes(String str, String charsetName) {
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
