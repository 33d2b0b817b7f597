/*
 * Stand-in for the label printer SDK's command builder (LabelCommand: the TSPL commands of a
 * label job), written from this app's calls; not the library's code.
 */
package com.rendatec.fnb.printer.label;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class LabelCommand {

    public enum SPEED {
        SPEED2("2");
        final String value;

        SPEED(String value) {
            this.value = value;
        }
    }

    public enum DIRECTION {
        BACKWARD(1);
        final int value;

        DIRECTION(int value) {
            this.value = value;
        }
    }

    public enum MIRROR {
        NORMAL(0);
        final int value;

        MIRROR(int value) {
            this.value = value;
        }
    }

    private static final Charset ASCII = Charset.forName("US-ASCII");

    /**
     * The commands in the order they were added, each ending in CR LF.
     */
    public List<byte[]> commands = new ArrayList<>();

    private void add(String command) {
        commands.add((command + "\r\n").getBytes(ASCII));
    }

    /**
     * SIZE: the label's width and height in mm.
     */
    public void addSize(int width, int height) {
        add("SIZE " + width + " mm," + height + " mm");
    }

    /**
     * GAP: the gap between two labels in mm (LabelBuilder passes its copies field, 2).
     */
    public void addGap(int gap) {
        add("GAP " + gap + " mm,0 mm");
    }

    /**
     * REFERENCE: the origin of the label's coordinates, in dots.
     */
    public void addReference(int x, int y) {
        add("REFERENCE " + x + "," + y);
    }

    /**
     * SET HEAD: whether the printer reports an open print head as an error.
     */
    public void addHead(LabelUtils.ENABLE enable) {
        add("SET HEAD " + enable.name());
    }

    /**
     * SPEED: print speed in inches a second.
     */
    public void addSpeed(SPEED speed) {
        add("SPEED " + speed.value);
    }

    /**
     * DIRECTION: the print direction and whether the image is mirrored.
     */
    public void addDirection(DIRECTION direction, MIRROR mirror) {
        add("DIRECTION " + direction.value + "," + mirror.value);
    }

    /**
     * CLS: clears the image buffer before a new label is drawn.
     */
    public void addCls() {
        add("CLS");
    }

    /**
     * BITMAP x,y,width in bytes,height,0 (overwrite), then the rows, the leftmost dot in the highest
     * bit; a 0 bit prints a dot, where the pixel is opaque and dark.
     */
    public void addBitmap(int x, int y, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int widthBytes = (width + 7) / 8;
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] head = ("BITMAP " + x + "," + y + "," + widthBytes + "," + height + ",0,").getBytes(ASCII);
        byte[] command = new byte[head.length + widthBytes * height + 2];
        System.arraycopy(head, 0, command, 0, head.length);
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < widthBytes * 8; col++) {
                int p = col < width ? pixels[row * width + col] : Color.WHITE;
                boolean dot = Color.alpha(p) >= 128 && Color.red(p) + Color.green(p) + Color.blue(p) < 3 * 128;
                if (!dot) {
                    command[head.length + row * widthBytes + col / 8] |= (byte) (0x80 >> (col % 8));
                }
            }
        }
        command[command.length - 2] = '\r';
        command[command.length - 1] = '\n';
        commands.add(command);
    }

    /**
     * PRINT m,n: prints m labels, each n times.
     */
    public void addPrint(int m, int n) {
        add("PRINT " + m + "," + n);
    }
}
