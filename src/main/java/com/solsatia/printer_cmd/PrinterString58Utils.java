/*
 * Lays out receipt text for a 58 mm printer as fixed-width lines, measuring every text with
 * getBytesLength rather than its character count. Column widths and command bytes come from the
 * IPrinterCmd passed to the constructor, always asked with the argument 58. Each print method pads
 * columns with spaces to those widths. printTwoData, printTwoDataCenter and printFourData also cut
 * text that is too wide into a head and a tail by running byte count, and append the tail after
 * the padded row. The only state is the IPrinterCmd reference, so the methods can be called in any
 * order.
 */
package com.solsatia.printer_cmd;

/**
 * 适用于58mm打印机文本处理
 */
public class PrinterString58Utils extends IPrinterStringUtils {
    public static final int LINE_SPACING = 80;
    public static final int LINE_SPACING_LARGE = 120;
    public static final int LINE_SPACING_LARGE_MORE = 180;

    /**
     * Source of every column width and command byte array. The constructor stores it without a
     * check, so a null fails on the first size getter or command call.
     */
    private IPrinterCmd iPrinterCmd;

    public PrinterString58Utils(IPrinterCmd iPrinterCmd) {
        this.iPrinterCmd = iPrinterCmd;
    }

    /**
     * Each width getter asks iPrinterCmd again on every call instead of caching, so the print
     * methods always see its current values.
     */
    public int getPrinterFourColumnLeftByteSize(){
        return iPrinterCmd.getPrinterFourColumnLeftByteSize(58);
    }
    public int getPrinterFourColumnRightByteSize(){
        return iPrinterCmd.getPrinterFourColumnRightByteSize(58);
    }
    public int getPrinterMaxLineByteSize(){
        return iPrinterCmd.getPrinterMaxLineByteSize(58);
    }

    public int getPrinterThreeColumnLeftByteSize(){
        return iPrinterCmd.getPrinterThreeColumnLeftByteSize(58);
    }
    /**
     * The right-hand width for three-column rows is iPrinterCmd's three-column center size.
     */
    public int getPrinterThreeColumnRightByteSize(){
        return iPrinterCmd.getPrinterThreeColumnCenterByteSize(58);
    }


    @Override
    public byte[] selectAlignment(IPrinterCmd.Alignment alignment) {
        return iPrinterCmd.getAlignmentCmd(alignment);
    }

    @Override
    public byte[] initializePrinter() {
        return iPrinterCmd.initPrinter();
    }

    /**
     * A fixed value, unlike the column widths, which are not fixed here but come from iPrinterCmd.
     */
    @Override
    public int getPageWidth() {
        return 410;
    }

    @Override
    public String printTwoData(String leftText, String rightText) {
        return printTwoData(leftText, rightText, 1);
    }

        /**
         * Puts leftText at the start and rightText at the end of a line
         * getPrinterMaxLineByteSize()/baseSize bytes wide. baseSize must be non-zero, because it
         * is an integer divisor.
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

        // A margin of exactly zero also takes the split branch, so the two texts are never printed
        // touching.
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

            // The loop keeps characters only while the running total is below print_len-2, which
            // is width-4, so the head is at most width-5 bytes. For example, width 32 keeps
            // characters while the total is under 28, giving up to 27 bytes.
            int print_len = getPrinterMaxLineByteSize() / baseSize - 2;
            char[] l = leftText.toCharArray();
            String left_text_forma = "";
            String left_text_last = "";
            int usedLength = 0;
            // The running total only grows, so once it reaches the limit every later character
            // goes to the tail. The cut is a head/tail split by bytes and takes no account of
            // words.
            for (char value : l) {
                usedLength += getBytesLength(String.valueOf(value));
                if (usedLength < print_len-2) {
                    left_text_forma += String.valueOf(value);
                } else {
                    left_text_last += String.valueOf(value);
                }
            }
            sb.append(left_text_forma);
            // The padding is recomputed from the shortened head. If rightText alone is wider than
            // the line, this is negative and no spaces are added.
            int marginBetweenMiddleAndRight_dw = getPrinterMaxLineByteSize() / baseSize - getBytesLength(left_text_forma) - rightTextLength;
            for (int i = 0; i < marginBetweenMiddleAndRight_dw; i++) {
                sb.append(" ");
            }
            sb.append(rightText);
            // The tail follows rightText with no separator, after a row sized to the full line
            // width.
            sb.append(left_text_last);
            return  sb.toString();
        }
        return result;
    }
    /**
     * Centers middleText on the byte offset getPrinterThreeColumnLeftByteSize() by taking half its
     * length off the left padding and off the right column. No text is split, so an overlong
     * column shifts the rest of the row.
     */
    @Override
    public String printThreeData(String leftText, String middleText, String rightText) {
        StringBuilder sb = new StringBuilder();
        int middleTextLength = getBytesLength(middleText);
        int rightTextLength = getBytesLength(rightText);
        int leftTextLength = getBytesLength(leftText);
        sb.append(leftText);
        int middle_dw = middleTextLength / 2;
        // Middle texts of 0 or 1 bytes still shift the layout by one byte. For example, a left
        // column of 16, left "abc" (3 bytes) and middle "12" (offset 1) give 12 spaces, so "12"
        // starts at byte 15.
        if (middle_dw == 0) {
            middle_dw = 1;
        }

        int marginBetweenLeftAndMiddle = getPrinterThreeColumnLeftByteSize() - leftTextLength - middle_dw;

        int marginBetweenMiddleAndRight;
        for(marginBetweenMiddleAndRight = 0; marginBetweenMiddleAndRight < marginBetweenLeftAndMiddle; ++marginBetweenMiddleAndRight) {
            sb.append(" ");
        }

        sb.append(middleText);
        // The right padding subtracts the same offset, so rightText ends exactly at the left plus
        // right column widths only when the middle text has an even byte length of at least 2 and
        // neither margin is negative.
        marginBetweenMiddleAndRight = getPrinterThreeColumnRightByteSize() - middle_dw - rightTextLength;

        for(int i = 0; i < marginBetweenMiddleAndRight; ++i) {
            sb.append(" ");
        }

        sb.append(rightText);

        return sb.toString();
    }

    /**
     * Divides the line into two halves of centerMargin bytes each: leftText goes in the first half
     * and rightText in the second. A side longer than its half is cut where the running total
     * reaches centerMargin-2. The tails are then laid out as a second pair of halves.
     */
    @Override
    public String printTwoDataCenter(String leftText, String rightText, int baseSize) {
        StringBuilder sb = new StringBuilder();
        String left_text_last = "";
        String right_text_last = "";
        int leftTextLength = getBytesLength(leftText);
        int rightTextLength = getBytesLength(rightText);
        // The width is divided twice with integer division. Width 32 gives 16, and width 33 also
        // gives 16, leaving the row one byte short.
        int centerMargin = getPrinterMaxLineByteSize() / baseSize / 2;
        StringBuilder leftText_sb = new StringBuilder();
        // Only text strictly longer than half is split. With centerMargin 16, a 20-byte left text
        // keeps characters while the total is below 14, so the head is at most 13 bytes.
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

        // When both sides have tails, they form a second two-half row, padded like the first.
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
     * getPrinterFourColumnRightByteSize()/baseSize each. middleText1 and middleText2 are centered
     * in their slots and rightText is right-aligned. Only leftText is ever split.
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
        // Centers the text in its slot. With slot 8 and a 1-byte text, the margin is (8-1)/2 = 3
        // and the odd length adds one leading space, so 1+3+1+3 fills 8. A 2-byte text gives
        // 3+2+3.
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
        // Pads the row to the full line width before the tail, so the tail follows a complete
        // line. If the row is already wider than the line, no spaces are added.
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
        // Uses the full width with no baseSize divisor, so the rule fits only normal-size text.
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
     * Capacities that callers use to cut text before layout. The four-column value is 4 bytes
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
