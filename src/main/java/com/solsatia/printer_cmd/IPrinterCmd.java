/*
 * Contract for one printer's command set. Most methods return the raw bytes for a single action,
 * such as alignment, font size, spacing, text, a bitmap, a paper cut or a beep. A few methods
 * return layout widths instead of bytes.
 */
package com.solsatia.printer_cmd;

import android.graphics.Bitmap;

/**
 * 打印机命令的接口协议
 */

public interface IPrinterCmd {

    /**
     * The id fields are package-visible so implementations can map each constant to a command
     * value. L, C and R carry 0, 1 and 2.
     */
    enum Alignment {
        L(0), C(1), R(2);
        int id;

        Alignment(int id) {
            this.id = id;
        }
    }

    /**
     * For sizes, L is 1, N is 0 and M is -1.
     */
    enum FontSize {
        L(1), N(0), M(-1);
        int id;

        FontSize(int id) {
            this.id = id;
        }
    }

    /**
     * Same 1, 0, -1 scale as FontSize.
     */
    enum LineSize {
        L(1), N(0), M(-1);
        int id;

        LineSize(int id) {
            this.id = id;
        }
    }

    /**
     * Same 1, 0, -1 scale, applied to the space between characters.
     */
    enum WordSpaceSize {
        L(1), N(0), M(-1);
        int id;

        WordSpaceSize(int id) {
            this.id = id;
        }
    }

    /**
     * 获取左，中，右对齐方式命令
     */
    byte[] getAlignmentCmd(Alignment alignment);

    /**
     * 获取字体大小的命令
     */
    byte[] getFontSizeCmd(FontSize fontSize);

    byte[] getLineSizeCmd(LineSize lineSize);

    /**
     * Overload that takes a numeric spacing value instead of a LineSize preset.
     */
    byte[] getLineSizeCmd(int lineSpace);

    byte[] getWordSpaceSizeCmd(WordSpaceSize wordSpaceSize);

    /**
     * 获取换行命令
     */
    byte[] getChangeLineCmd();

    /**
     * 初始化打印机
     */
    byte[] initPrinter();

    byte[] printSide(boolean openRemind);

    /**
     * 打印文字
     */
    byte[] getPrintTextCmd(String text);

    /**
     * 打印bitmap
     *
     * @param bitmap    bitmap对象数据
     * @param maxWidth  bitmap最大宽度
     * @param alignment bitmap对齐格式
     */
    byte[] getBitmapCmd(Bitmap bitmap, int maxWidth, Alignment alignment);

    /**
     * 切纸命令
     */
    byte[] getCutPageCmd();

    /**
     * 蜂鸣命令
     * @param timesLong 频率
     * @param voiceLong 持续长度
     */
    byte[] getSoundCmd(int timesLong, int voiceLong);

    /**
     * 获取一行打印的最大字符数量，一个汉字两个字符
     * @param pageWidth 纸宽度 80的纸，默认为576， 58的纸默认为410
     */
    int getPrinterMaxLineByteSize(int pageWidth);

    /**
     * 获取四列资源排版时 左边最大占用字节
     */
    int getPrinterFourColumnLeftByteSize(int firstColumnByteSize);

    /**
     * 获取四列资源排版时 右边最大占用字节
     */
    int getPrinterFourColumnRightByteSize(int firstColumnByteSize);

    /**
     * 获取三列资源排版时 左边最大占用字节
     */
    int getPrinterThreeColumnLeftByteSize(int firstColumnByteSize);

    /**
     * 获取三列资源排版时 中间最大占用字节
     */
    int getPrinterThreeColumnCenterByteSize(int firstColumnByteSize);


    /**
     * 打印分割线(画线)
     */
    byte[] getPrintBarCmd();

}
