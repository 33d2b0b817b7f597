/*
 * Builds the raw ESC/POS byte sequences for one printer model, and nothing is kept between calls:
 * each method returns a fresh array for the caller to write to the printer. The column methods
 * give the widths that text layouts pad to. getBitmapCmd first runs an image through rasterRows,
 * which turns its pixels into one-bit rows, and then frames those rows after an alignment command
 * and a GS v 0 header.
 */
package com.solsatia.printer_cmd;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * ESC/POS command set of XPrinter receipt printers (BP-T3B), the default for any other model.
 * Layout widths are in columns of the 12-dot font: 48 on 80 mm paper, 32 on 58 mm paper.
 */
public class XPrinterCmdImpl implements IPrinterCmd {

    /**
     * ESC a n.
     */
    @Override
    public byte[] getAlignmentCmd(Alignment alignment) {
        // alignment.id is sent unchanged as the parameter byte, so the enum's ids must be values
        // the printer accepts.
        return new byte[]{0x1B, 0x61, (byte) alignment.id};
    }

    /**
     * GS ! n: M prints at normal size, N at double width and height, L at triple.
     */
    @Override
    public byte[] getFontSizeCmd(FontSize fontSize) {
        // The same scale fills the high nibble (width) and the low nibble (height), so both always
        // grow together; id 1 gives scale 2 and byte 0x22.
        int scale = fontSize.id + 1;
        return new byte[]{0x1D, 0x21, (byte) (scale << 4 | scale)};
    }

    @Override
    public byte[] getLineSizeCmd(LineSize lineSize) {
        return getLineSizeCmd(lineSpacing(lineSize));
    }

    /**
     * M, N and L take the LINE_SPACING, LINE_SPACING_LARGE and LINE_SPACING_LARGE_MORE spacings.
     */
    static int lineSpacing(LineSize lineSize) {
        // L is checked first, then N; any other value, null included, gets LINE_SPACING.
        if (lineSize == LineSize.L) {
            return PrinterCmdManager.LINE_SPACING_LARGE_MORE;
        }
        return lineSize == LineSize.N ? PrinterCmdManager.LINE_SPACING_LARGE : PrinterCmdManager.LINE_SPACING;
    }

    /**
     * ESC 3 n: a line feed of n motion units.
     */
    @Override
    public byte[] getLineSizeCmd(int lineSpace) {
        // The cast keeps only the low 8 bits, so lineSpace should stay within 0 to 255; 256 would
        // go out as 0.
        return new byte[]{0x1B, 0x33, (byte) lineSpace};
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
        // LF prints the buffered line and feeds one line at the current spacing.
        return new byte[]{0x0A};
    }

    /**
     * ESC @.
     */
    @Override
    public byte[] initPrinter() {
        // ESC @ clears the buffer and restores default modes, so any font size, spacing or
        // alignment sent earlier is lost.
        return new byte[]{0x1B, 0x40};
    }

    /**
     * GS W: the print area is as wide as the layout's page, 410 dots for 58 mm paper
     * (openRemind true), else 576.
     */
    @Override
    public byte[] printSide(boolean openRemind) {
        int width = openRemind ? IPrinterStringUtils.PAGE_WIDTH_58 : IPrinterStringUtils.PAGE_WIDTH_80;
        // The width goes out low byte first, so 576 is sent as 0x40, 0x02 and 410 as 0x9A, 0x01.
        return new byte[]{0x1D, 0x57, (byte) (width & 0xFF), (byte) (width >> 8)};
    }

    @Override
    public byte[] getPrintTextCmd(String text) {
        return IPrinterStringUtils.strTobytes(text);
    }

    /**
     * ESC a for the alignment, then GS v 0: the bitmap as a raster image, scaled down to maxWidth
     * when wider.
     */
    @Override
    public byte[] getBitmapCmd(Bitmap bitmap, int maxWidth, Alignment alignment) {
        byte[][] rows = rasterRows(bitmap, maxWidth);
        // With nothing to print (no bitmap, a recycled one or zero width) the result is an empty
        // command, not a lone alignment.
        if (rows.length == 0) {
            return new byte[0];
        }
        int widthBytes = rows[0].length;
        // The layout is 3 bytes of ESC a, 8 bytes of header, then the rows; a 100 by 50 pixel
        // image takes 13 bytes a row, so 3 + 8 + 650 = 661 bytes.
        byte[] cmd = new byte[3 + 8 + widthBytes * rows.length];
        byte[] align = getAlignmentCmd(alignment);
        // getAlignmentCmd always returns exactly 3 bytes, which is why a fixed 3 is copied.
        System.arraycopy(align, 0, cmd, 0, 3);
        // GS v 0 with mode 0, then the width in bytes and the height in dots, each low byte first.
        byte[] header = {0x1D, 0x76, 0x30, 0x00, (byte) (widthBytes & 0xFF), (byte) (widthBytes >> 8),
                (byte) (rows.length & 0xFF), (byte) (rows.length >> 8)};
        System.arraycopy(header, 0, cmd, 3, 8);
        for (int y = 0; y < rows.length; y++) {
            System.arraycopy(rows[y], 0, cmd, 11 + y * widthBytes, widthBytes);
        }
        return cmd;
    }

    /**
     * One row of bits per pixel row, the leftmost dot in the highest bit; a dot is set where the
     * pixel is opaque and dark. An empty array for no bitmap.
     */
    static byte[][] rasterRows(Bitmap bitmap, int maxWidth) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0) {
            return new byte[0][];
        }
        Bitmap source = bitmap;
        // Scaling keeps the aspect ratio, so 800 by 400 with maxWidth 576 gives 576 by 288. The
        // height is at least 1, so a very flat image still scales, and a maxWidth of 0 or less
        // means no limit.
        if (maxWidth > 0 && bitmap.getWidth() > maxWidth) {
            int height = Math.max(1, bitmap.getHeight() * maxWidth / bitmap.getWidth());
            source = Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        // Each row is rounded up to whole bytes, so 100 pixels take 13 bytes and the last four
        // bits stay blank.
        byte[][] rows = new byte[height][(width + 7) / 8];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = pixels[y * width + x];
                // A pixel is dark only when its alpha is at least 128 and its RGB sum is below
                // 384, an average under 128; half-transparent or lighter pixels stay blank.
                if (Color.alpha(p) >= 128 && Color.red(p) + Color.green(p) + Color.blue(p) < 3 * 128) {
                    // Pixel x lands in byte x / 8 under mask 0x80 >> (x % 8); for example, x = 10
                    // sets 0x20 in byte 1.
                    rows[y][x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        // Only the scaled copy made here is recycled, and the caller's bitmap is left as it was.
        if (source != bitmap) {
            source.recycle();
        }
        return rows;
    }

    /**
     * GS V 66 0: feed to the cutter and cut.
     */
    @Override
    public byte[] getCutPageCmd() {
        return new byte[]{0x1D, 0x56, 0x42, 0x00};
    }

    /**
     * ESC B n t: the buzzer sounds timesLong times, voiceLong x 50 ms each.
     */
    @Override
    public byte[] getSoundCmd(int timesLong, int voiceLong) {
        // Each count is cast to one byte, so only its low 8 bits are sent.
        return new byte[]{0x1B, 0x42, (byte) timesLong, (byte) voiceLong};
    }

    @Override
    public int getPrinterMaxLineByteSize(int pageWidth) {
        // Only exactly 58 selects 32 columns; every other width gets 48.
        return pageWidth == 58 ? 32 : 48;
    }

    @Override
    public int getPrinterFourColumnLeftByteSize(int firstColumnByteSize) {
        // Like the other column methods, this compares its argument with 58 as a paper width, so
        // 58 gives 14 columns and anything else gives 24.
        return firstColumnByteSize == 58 ? 14 : 24;
    }

    @Override
    public int getPrinterFourColumnRightByteSize(int firstColumnByteSize) {
        return firstColumnByteSize == 58 ? 6 : 8;
    }

    @Override
    public int getPrinterThreeColumnLeftByteSize(int firstColumnByteSize) {
        return firstColumnByteSize == 58 ? 20 : 30;
    }

    @Override
    public int getPrinterThreeColumnCenterByteSize(int firstColumnByteSize) {
        return firstColumnByteSize == 58 ? 12 : 18;
    }

    /**
     * A 2-dot rule across the 576-dot line, as a GS v 0 raster image.
     */
    @Override
    public byte[] getPrintBarCmd() {
        // 576 dots make 72 bytes a row, and two rows of set bits give 8 + 144 = 152 bytes, with no
        // alignment command in front.
        int widthBytes = IPrinterStringUtils.PAGE_WIDTH_80 / 8;
        byte[] cmd = new byte[8 + widthBytes * 2];
        byte[] header = {0x1D, 0x76, 0x30, 0x00, (byte) widthBytes, 0x00, 0x02, 0x00};
        System.arraycopy(header, 0, cmd, 0, 8);
        for (int i = 8; i < cmd.length; i++) {
            cmd[i] = (byte) 0xFF;
        }
        return cmd;
    }
}
