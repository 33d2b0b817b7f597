/*
 * Lays out receipt text for an 80 mm printer as fixed-width lines, measuring text with
 * getBytesLength. Column widths and command bytes come from the IPrinterCmd passed to the
 * constructor, always asked with the argument 80. Each print method pads columns with spaces to
 * those widths. printTwoData, printThreeData, printTwoDataCenter and printFourData cut too-wide
 * text into a head and a tail by running byte count and append the tail after the padded row.
 * Static helpers join byte arrays and encode strings to bytes for sending. The only instance state
 * is the IPrinterCmd reference, so the methods can be called in any order.
 */
package com.solsatia.printer_cmd;

import java.io.UnsupportedEncodingException;

/**
 * 适用于80mm打印机文本处理
 */
public class PrinterStringUtils extends IPrinterStringUtils {
    public static final int LINE_SPACING = 80;
    public static final int LINE_SPACING_LARGE = 120;
    public static final int LINE_SPACING_LARGE_MORE = 180;

    /**
     * Source of every width and command array. It is stored without a null check, so a null fails
     * on first use.
     */
    private IPrinterCmd iPrinterCmd;

    public PrinterStringUtils(IPrinterCmd iPrinterCmd) {
        this.iPrinterCmd = iPrinterCmd;
    }

    /**
     * These getters ask iPrinterCmd again on every call. The print methods call them repeatedly,
     * even inside loop conditions.
     */
    public int getPrinterFourColumnLeftByteSize(){
        return iPrinterCmd.getPrinterFourColumnLeftByteSize(80);
    }
    public int getPrinterFourColumnRightByteSize(){
        return iPrinterCmd.getPrinterFourColumnRightByteSize(80);
    }
    public int getPrinterMaxLineByteSize(){
        return iPrinterCmd.getPrinterMaxLineByteSize(80);
    }

    public int getPrinterThreeColumnLeftByteSize(){
        return iPrinterCmd.getPrinterThreeColumnLeftByteSize(80);
    }
    /**
     * The right-hand width for three-column rows is iPrinterCmd's three-column center size.
     */
    public int getPrinterThreeColumnRightByteSize(){
        return iPrinterCmd.getPrinterThreeColumnCenterByteSize(80);
    }


    /**
     * Returns a new array holding all of bt1 followed by all of bt2; neither input is changed. A
     * null argument throws NullPointerException at the length access.
     */
    public static byte[] byteMerger(byte[] bt1, byte[] bt2) {
        byte[] byte3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, byte3, 0, bt1.length);
        System.arraycopy(bt2, 0, byte3, bt1.length, bt2.length);
        return byte3;
    }

    /**
     * 字符串转byte数组
     */
    public static byte[] strTobytes(String str) {
        byte[] b = null;
        try {
            // The string is encoded to UTF-8 and decoded back before the final encoding with
            // CHARSET_NAME. A null str throws NullPointerException rather than returning null.
            String s1=  new String(str.getBytes("utf-8"), "utf-8");
            b = s1.getBytes(CHARSET_NAME);

        } catch (UnsupportedEncodingException e) {
            // An unknown charset is only printed here, so the caller gets null back and must check
            // for it.
            e.printStackTrace();
        }
        return b;
    }

    /**
     * 字符串转byte数组
     */
    public static byte[] strTobytes(String str, String format) {
        byte[] b = null;
        try {
            String s1=  new String(str.getBytes("utf-8"), "utf-8");
            // The charset comes from the caller. A name the runtime does not support makes this
            // method return null instead of throwing.
            b = s1.getBytes(format);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return b;
    }

    @Override
    public byte[] selectAlignment(IPrinterCmd.Alignment alignment) {
        return iPrinterCmd.getAlignmentCmd(alignment);
    }

    /**
     * 初始化打印机
     */
    @Override
    public  byte[] initializePrinter(){
        return iPrinterCmd.initPrinter();
    }


    /**
     * A fixed value, unlike the column widths, which come from iPrinterCmd.
     */
    @Override
    public int getPageWidth() {
        return 576;
    }

    @Override
    public String printTwoData(String leftText, String rightText) {
        return printTwoData(leftText, rightText, 1);
    }

    /**
     * Puts leftText at the start and rightText at the end of a line
     * getPrinterMaxLineByteSize()/baseSize bytes wide. baseSize must be non-zero, because it is an
     * integer divisor.
     */
    @Override
    public String printTwoData(String leftText, String rightText, int baseSize)
    {
        String result = "";
        StringBuilder sb = new StringBuilder();
        int leftTextLength = getBytesLength(leftText);
        int rightTextLength = getBytesLength(rightText);
        // 计算两侧文字中间的空格
        int marginBetweenMiddleAndRight = getPrinterMaxLineByteSize() / baseSize - leftTextLength - rightTextLength;

        // A margin of exactly zero also takes the split branch, so the two texts never touch.
        if (marginBetweenMiddleAndRight > 0)
        {
            sb.append(leftText);
            for (int i = 0; i < marginBetweenMiddleAndRight; i++) {
                sb.append(" ");
            }
            sb.append(rightText);
            result = sb.toString();
        }
        else
        {

            // Characters are kept while the running total is below print_len-2, which is width-4,
            // so the head is at most width-5 bytes. For example, width 48 keeps up to 43 bytes.
            int print_len = getPrinterMaxLineByteSize() / baseSize - 2;
            char[] l = leftText.toCharArray();
            String left_text_forma = "";
            String left_text_last = "";
            int usedLength = 0;
            // The total only grows, so once it reaches the limit every later character goes to
            // left_text_last. The cut is a plain head/tail split by bytes.
            for (char value : l) {
                usedLength += getBytesLength(String.valueOf(value));
                if (usedLength < print_len-2) {
                    left_text_forma += String.valueOf(value);
                } else {
                    left_text_last += String.valueOf(value);
                }
            }
            sb.append(left_text_forma);
            // The padding is recomputed from the head. If rightText is wider than the line, this
            // is negative and no spaces are added.
            int marginBetweenMiddleAndRight_dw = getPrinterMaxLineByteSize() / baseSize - getBytesLength(left_text_forma) - rightTextLength;
            for (int i = 0; i < marginBetweenMiddleAndRight_dw; i++) {
                sb.append(" ");
            }
            sb.append(rightText);
            // The tail follows rightText directly, after a row sized to the full line width.
            sb.append(left_text_last);
            return  sb.toString();
        }
        return result;
    }
    /**
     * Centers middleText on the byte offset getPrinterThreeColumnLeftByteSize(). A leftText longer
     * than that column is cut into a head and a tail first, and the tail is printed after the row.
     */
    @Override
    public String printThreeData(String leftText, String middleText, String rightText) {
        String leftTextForma = "";
        String leftTextLast = "";
        StringBuilder sb = new StringBuilder();
        int leftTextLength = getBytesLength(leftText);
        // Only text strictly longer than the left column is cut. For example, a column of 20 and a
        // 25-byte text keep characters while the total is below 18, so the head is at most 17
        // bytes.
        if (leftTextLength > getPrinterThreeColumnLeftByteSize()) {
            char[] chars = leftText.toCharArray();
            int usedLength = 0;

            for (char c : chars) {
                usedLength += getBytesLength(String.valueOf(c));
                if (usedLength < getPrinterThreeColumnLeftByteSize() - 2) {
                    leftTextForma = leftTextForma + String.valueOf(c);
                } else {
                    leftTextLast = leftTextLast + String.valueOf(c);
                }
            }

            leftText = leftTextForma;
        }

        int middleTextLength = getBytesLength(middleText);
        int rightTextLength = getBytesLength(rightText);
        // The length is remeasured because leftText may now be only the head.
        leftTextLength = getBytesLength(leftText);
        sb.append(leftText);
        // Middle texts of 0 or 1 bytes still shift by one byte. For example, a left column of 20,
        // a 5-byte left text and a 4-byte middle text (offset 2) give 13 spaces, so the middle
        // text starts at byte 18.
        int middle_dw = middleTextLength / 2;
        if (middle_dw == 0) {
            middle_dw = 1;
        }

        int marginBetweenLeftAndMiddle = getPrinterThreeColumnLeftByteSize() - leftTextLength - middle_dw;

        int marginBetweenMiddleAndRight;
        for(marginBetweenMiddleAndRight = 0; marginBetweenMiddleAndRight < marginBetweenLeftAndMiddle; ++marginBetweenMiddleAndRight) {
            sb.append(" ");
        }

        sb.append(middleText);
        // The offset is also taken off the right column. The row ends exactly at the left plus
        // right column widths only when the middle length is even and at least 2, and neither
        // margin is negative.
        marginBetweenMiddleAndRight = getPrinterThreeColumnRightByteSize() - middle_dw - rightTextLength;

        for(int i = 0; i < marginBetweenMiddleAndRight; ++i) {
            sb.append(" ");
        }

        sb.append(rightText);
        // The row is padded to the full line width before the tail, so the tail follows a complete
        // line. If the row is already wider, no spaces are added.
        if (!StringUtil.isNullOrEmpty(leftTextLast)) {
            String space = "";
            int len = getBytesLength(sb.toString());

            for(int i = 0; i < getPrinterMaxLineByteSize() - len; ++i) {
                space = space + " ";
            }

            sb.append(space);
            sb.append(leftTextLast);
        }

        return sb.toString();
    }

    /**
     * Divides the line into two halves of centerMargin bytes. Each side longer than its half is
     * cut where the running total reaches centerMargin-2, and the tails form a second pair of
     * halves.
     */
    @Override
    public String printTwoDataCenter(String leftText, String rightText, int baseSize) {
        StringBuilder sb = new StringBuilder();
        String left_text_last = "";
        String right_text_last = "";
        int leftTextLength = getBytesLength(leftText);
        int rightTextLength = getBytesLength(rightText);
        // Integer division: width 48 gives 24, while an odd width leaves the row one byte short.
        int centerMargin = getPrinterMaxLineByteSize() / baseSize / 2;
        StringBuilder leftText_sb = new StringBuilder();
        // Only text strictly longer than half is split. With centerMargin 24, a 30-byte text keeps
        // characters while the total is under 22, so the head is at most 21 bytes.
        if (leftTextLength > centerMargin) {
            char[] l = leftText.toCharArray();
            int usedLength = 0;

            for (char value : l) {
                usedLength += getBytesLength(String.valueOf(value));
                if (usedLength < centerMargin - 2) {
                    leftText_sb.append(String.valueOf(value));
                } else {
                    left_text_last = left_text_last + String.valueOf(value);
                }
            }
        } else {
            leftText_sb = new StringBuilder(leftText);
        }

        StringBuilder rightText_sb = new StringBuilder();
        if (rightTextLength > centerMargin) {
            char[] r = rightText.toCharArray();
            int usedLength = 0;

            for (char value : r) {
                usedLength += getBytesLength(String.valueOf(value));
                if (usedLength < centerMargin - 2) {
                    rightText_sb.append(String.valueOf(value));
                } else {
                    right_text_last = right_text_last + String.valueOf(value);
                }
            }
        } else {
            rightText_sb = new StringBuilder(rightText);
        }

        sb.append(leftText_sb);
        int marginBetweenMiddleAndRight = centerMargin - getBytesLength(leftText_sb.toString());

        for(int i = 0; i < marginBetweenMiddleAndRight; ++i) {
            sb.append(" ");
        }

        sb.append(rightText_sb);
        marginBetweenMiddleAndRight = centerMargin - getBytesLength(rightText_sb.toString());

        for(int i = 0; i < marginBetweenMiddleAndRight; ++i) {
            sb.append(" ");
        }

        // When both sides have tails, they become a second padded two-half row.
        if (!StringUtil.isNullOrEmpty(left_text_last) && !StringUtil.isNullOrEmpty(right_text_last)) {
            sb.append(left_text_last);
            marginBetweenMiddleAndRight = centerMargin - getBytesLength(left_text_last);

            int i;
            for(i = 0; i < marginBetweenMiddleAndRight; ++i) {
                sb.append(" ");
            }

            sb.append(right_text_last);
            marginBetweenMiddleAndRight = centerMargin - getBytesLength(right_text_last);

            for(i = 0; i < marginBetweenMiddleAndRight; ++i) {
                sb.append(" ");
            }
        } else if (StringUtil.isNullOrEmpty(left_text_last) && !StringUtil.isNullOrEmpty(right_text_last)) {
            for(int i = 0; i < centerMargin; ++i) {
                sb.append(" ");
            }

            sb.append(right_text_last);
            marginBetweenMiddleAndRight = centerMargin - getBytesLength(right_text_last);

            for(int i = 0; i < marginBetweenMiddleAndRight; ++i) {
                sb.append(" ");
            }
        } else if (!StringUtil.isNullOrEmpty(left_text_last)) {
            sb.append(left_text_last);
        }

        return sb.toString();
    }

    @Override
    public String printTwoDataCenter(String leftText, String rightText) {
        return printTwoDataCenter(leftText, rightText, 1);
    }

    @Override
    public String printFourData(String leftText, String middleText1, String middleText2, String rightText) {
        return printFourData(leftText, middleText1, middleText2, rightText, 1);
    }

    /**
     * Builds a left column getPrinterFourColumnLeftByteSize()/baseSize wide, then three slots of
     * getPrinterFourColumnRightByteSize()/baseSize each. The two middle texts are centered in
     * their slots and rightText is right-aligned. Only leftText is split.
     */
    @Override
    public String printFourData(String leftText, String middleText1, String middleText2, String rightText, int baseSize) {
        StringBuilder sb = new StringBuilder();
        String leftTextForma = "";
        String leftTextLast = "";
        int leftTextLength = getBytesLength(leftText);
        //长度过长，需要换行显示
        if (leftTextLength > getPrinterFourColumnLeftByteSize()/baseSize) {
            char[] chars = leftText.toCharArray();
            int usedLength = 0;
            for (char c : chars) {
                usedLength += getBytesLength(String.valueOf(c));
                // Uses the same head/tail cut as printTwoData, with the limit set to the left
                // column width minus 2.
                if (usedLength < getPrinterFourColumnLeftByteSize()/baseSize - 2) {
                    leftTextForma += String.valueOf(c);
                } else {
                    leftTextLast += String.valueOf(c);
                }
            }
            leftText = leftTextForma;
        }
        int middleText1Length = getBytesLength(middleText1);
        int middleText2Length = getBytesLength(middleText2);
        int rightTextLength = getBytesLength(rightText);

        leftTextLength = getBytesLength(leftText);
        sb.append(leftText);
        int marginBetweenLeftAndMiddleText1 = getPrinterFourColumnLeftByteSize()/baseSize - leftTextLength ;

        for (int i = 0; i < marginBetweenLeftAndMiddleText1; i++) {
            sb.append(" ");
        }
        // For slot 10 and a 3-byte text, the margin is (10-3)/2 = 3 and the odd length adds one
        // leading space, so 1+3+3+3 fills 10. A 4-byte text gives 3+4+3.
        int marginBetweenMiddleText1AndMiddleText2 = (getPrinterFourColumnRightByteSize()/baseSize - middleText1Length) / 2 ;
        if (middleText1Length %2 !=0){
            //奇数的情况
            sb.append(" ");
        }
        for (int i = 0; i < marginBetweenMiddleText1AndMiddleText2; i++) {
            sb.append(" ");
        }
        sb.append(middleText1);
        for (int i = 0; i < marginBetweenMiddleText1AndMiddleText2; i++) {
            sb.append(" ");
        }
        int marginBetweenMiddleText2AndRightText = (getPrinterFourColumnRightByteSize()/baseSize - middleText2Length) / 2;
        if (middleText2Length %2 !=0){
            //奇数的情况
            sb.append(" ");
        }
        for (int i = 0; i < marginBetweenMiddleText2AndRightText; i++) {
            sb.append(" ");
        }
        sb.append(middleText2);
        for (int i = 0; i < marginBetweenMiddleText2AndRightText; i++) {
            sb.append(" ");
        }

        // Right-aligns rightText so that it ends at the last byte of the third slot.
        int marginBetweenRightTextAndRight = getPrinterFourColumnRightByteSize()/baseSize - rightTextLength;
        for (int i = 0; i < marginBetweenRightTextAndRight; i++) {
            sb.append(" ");
        }
        sb.append(rightText);
        // Pads the row to the full width divided by baseSize before the tail. If the row is
        // already that wide, no spaces are added.
        if (!StringUtil.isNullOrEmpty(leftTextLast)) {
            String space = "";
            int len = getBytesLength(sb.toString());
            for (int i = 0; i < getPrinterMaxLineByteSize()/baseSize - len; i++) {
                space += " ";
            }
            sb.append(space);
            sb.append(leftTextLast);
        }
        return sb.toString();
    }


    @Override
    public String getBreakUpOneLine() {
        StringBuilder sb = new StringBuilder();
        // Uses the full width with no baseSize divisor, so the rule fits normal-size text only.
        for (int i = 0; i < getPrinterMaxLineByteSize(); i++) {
            sb.append("-");
        }
        return sb.toString();
    }

    @Override
    public String getBreakUpLine() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < getPrinterMaxLineByteSize(); i++) {
            sb.append("=");
        }
        return sb.toString();
    }

    @Override
    public int getMaxLength() {
        return getPrinterMaxLineByteSize();
    }

    /**
     * Capacities that callers can use to cut text before layout. The four-column value is 4 bytes
     * under the left column width, and the two-column value is derived from the three-column left
     * width.
     */
    @Override
    public int getMaxLengthInFour() {
        return getPrinterFourColumnLeftByteSize()-4;
    }

    @Override
    public int getMaxLengthInThree() {
        return getPrinterThreeColumnLeftByteSize();
    }

    @Override
    public int getMaxLengthInTow() {
        return getPrinterThreeColumnLeftByteSize()-4;
    }
}
