/*
 * Turns the settings of IPrinterCmd (alignment, font size, line spacing, character spacing, cut,
 * buzzer, images) into Star Line Mode bytes. Column widths go to a private XPrinterCmdImpl, so
 * lines laid out for either set fit the same columns; printSide also takes its width from there.
 * Bitmaps are turned into rows by XPrinterCmdImpl.rasterRows and wrapped here in Star raster
 * commands, and the buzzer command comes from the StarIoExt command builder instead of bytes built
 * here.
 */
package com.solsatia.printer_cmd;

import android.graphics.Bitmap;

import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;

/**
 * Star Line Mode command set of Star TSP654II receipt printers. Layout widths are those of the
 * XPrinter set, the same 12-dot font on the same paper.
 */
public class StarPrinterCmdImpl implements IPrinterCmd {

    /**
     * Used only for its width answers; the column methods below pass its results on unchanged.
     */
    private final XPrinterCmdImpl widths = new XPrinterCmdImpl();

    /**
     * ESC GS a n.
     */
    @Override
    public byte[] getAlignmentCmd(Alignment alignment) {
        return new byte[]{0x1B, 0x1D, 0x61, (byte) alignment.id};
    }

    /**
     * ESC i n1 n2 (height, width): M prints at normal size, N at double, L at triple.
     */
    @Override
    public byte[] getFontSizeCmd(FontSize fontSize) {
        byte scale = (byte) (fontSize.id + 1);
        return new byte[]{0x1B, 0x69, scale, scale};
    }

    @Override
    public byte[] getLineSizeCmd(LineSize lineSize) {
        // The LineSize is first turned into a spacing by XPrinterCmdImpl, so both overloads choose
        // between the same two commands.
        return getLineSizeCmd(XPrinterCmdImpl.lineSpacing(lineSize));
    }

    /**
     * A thermal Star printer has two line feeds: ESC 0 (3 mm) up to LINE_SPACING, ESC z 1 (4 mm)
     * above it.
     */
    @Override
    public byte[] getLineSizeCmd(int lineSpace) {
        if (lineSpace <= PrinterCmdManager.LINE_SPACING) {
            return new byte[]{0x1B, 0x30};
        }
        return new byte[]{0x1B, 0x7A, 0x01};
    }

    /**
     * ESC SP n: n dots after each character; M adds none, N one, L two.
     */
    @Override
    public byte[] getWordSpaceSizeCmd(WordSpaceSize wordSpaceSize) {
        return new byte[]{0x1B, 0x20, (byte) (wordSpaceSize.id + 1)};
    }

    @Override
    public byte[] getChangeLineCmd() {
        return new byte[]{0x0A};
    }

    /**
     * ESC @.
     */
    @Override
    public byte[] initPrinter() {
        return new byte[]{0x1B, 0x40};
    }

    /**
     * ESC l 0 and ESC Q n: the line runs from the left edge to the layout's last column, 32 on
     * 58 mm paper (openRemind true), else 48.
     */
    @Override
    public byte[] printSide(boolean openRemind) {
        int columns = getPrinterMaxLineByteSize(openRemind ? 58 : 80);
        return new byte[]{0x1B, 0x6C, 0x00, 0x1B, 0x51, (byte) columns};
    }

    @Override
    public byte[] getPrintTextCmd(String text) {
        return IPrinterStringUtils.strTobytes(text);
    }

    /**
     * Raster mode (ESC * r R, ESC * r A, one "b n1 n2 data" a row, ESC * r B); centre and right
     * alignment shift each row within maxWidth.
     */
    @Override
    public byte[] getBitmapCmd(Bitmap bitmap, int maxWidth, Alignment alignment) {
        byte[][] rows = XPrinterCmdImpl.rasterRows(bitmap, maxWidth);
        // An image with no rows gives an empty command rather than a bare begin and end pair.
        if (rows.length == 0) {
            return new byte[0];
        }
        int imageBytes = rows[0].length;
        // The gap is the line's bytes minus the image's, times alignment.id / 2: at maxWidth 576
        // (72 bytes) an image of 40 bytes leaves 32, so an id of 1 shifts by 16 bytes and an id of
        // 2 by 32; the division comes after the multiplication.
        int offset = Math.max(0, (maxWidth + 7) / 8 - imageBytes) * alignment.id / 2;
        int rowBytes = offset + imageBytes;
        byte[] begin = {0x1B, 0x2A, 0x72, 0x52, 0x1B, 0x2A, 0x72, 0x41};
        byte[] end = {0x1B, 0x2A, 0x72, 0x42};
        // Each row takes 3 header bytes plus offset and image bytes; the offset bytes stay 0
        // because a new Java array is zero-filled.
        byte[] cmd = new byte[begin.length + rows.length * (3 + rowBytes) + end.length];
        System.arraycopy(begin, 0, cmd, 0, begin.length);
        int at = begin.length;
        for (byte[] row : rows) {
            cmd[at] = 'b';
            // The row length goes low byte first, then high byte.
            cmd[at + 1] = (byte) (rowBytes & 0xFF);
            cmd[at + 2] = (byte) (rowBytes >> 8);
            System.arraycopy(row, 0, cmd, at + 3 + offset, imageBytes);
            at += 3 + rowBytes;
        }
        System.arraycopy(end, 0, cmd, at, end.length);
        return cmd;
    }

    /**
     * ESC d 3: feed to the cutter and cut partially.
     */
    @Override
    public byte[] getCutPageCmd() {
        return new byte[]{0x1B, 0x64, 0x03};
    }

    /**
     * The buzzer on channel 1 sounds timesLong times, on and off voiceLong x 50 ms each.
     */
    @Override
    public byte[] getSoundCmd(int timesLong, int voiceLong) {
        ICommandBuilder builder = StarIoExt.createCommandBuilder(StarIoExt.Emulation.StarLine);
        // A voiceLong of 4, for example, gives 200 ms on and 200 ms off.
        builder.appendSound(ICommandBuilder.SoundChannel.No1, timesLong, voiceLong * 50, voiceLong * 50);
        return builder.getCommands();
    }

    @Override
    public int getPrinterMaxLineByteSize(int pageWidth) {
        return widths.getPrinterMaxLineByteSize(pageWidth);
    }

    @Override
    public int getPrinterFourColumnLeftByteSize(int firstColumnByteSize) {
        return widths.getPrinterFourColumnLeftByteSize(firstColumnByteSize);
    }

    @Override
    public int getPrinterFourColumnRightByteSize(int firstColumnByteSize) {
        return widths.getPrinterFourColumnRightByteSize(firstColumnByteSize);
    }

    @Override
    public int getPrinterThreeColumnLeftByteSize(int firstColumnByteSize) {
        return widths.getPrinterThreeColumnLeftByteSize(firstColumnByteSize);
    }

    @Override
    public int getPrinterThreeColumnCenterByteSize(int firstColumnByteSize) {
        return widths.getPrinterThreeColumnCenterByteSize(firstColumnByteSize);
    }

    /**
     * A 2-dot rule across the 576-dot line, in raster mode.
     */
    @Override
    public byte[] getPrintBarCmd() {
        Bitmap rule = Bitmap.createBitmap(IPrinterStringUtils.PAGE_WIDTH_80, 2, Bitmap.Config.ARGB_8888);
        rule.eraseColor(0xFF000000);
        // The rule bitmap is recycled only after getBitmapCmd has written its dots into the
        // returned byte array.
        byte[] cmd = getBitmapCmd(rule, IPrinterStringUtils.PAGE_WIDTH_80, Alignment.L);
        rule.recycle();
        return cmd;
    }
}
