/*
 * Renders a label as one white bitmap from text blocks that addText queues, each laid out in
 * advance with StaticLayout and drawn at its own offset when render runs. Callers add all text
 * first and render last. Blocks are drawn in the order they were added, so later text lands on top
 * of earlier text.
 */
package com.rendatec.fnb.printer.label;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.rendatec.fnb.SolsaTiaApplication;

import java.util.ArrayList;
import java.util.List;

public class LabelBitmap {

    /**
     * Blocks are kept in insertion order and nothing removes them, so a second render redraws
     * every block added so far.
     */
    private List<TextBlock> blocks = new ArrayList<>();

    private int width;
    private int height;
    /**
     * Shared by every instance; it is loaded from the app's assets on the first addText and reused
     * after that.
     */
    private static Typeface typeface;

    public LabelBitmap(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Bitmap render() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);

            for (TextBlock b : blocks) {
                canvas.save();
                // Any x above 30 is replaced by 12, so x is kept as given only from 0 to 30; y is
                // used unchanged.
                canvas.translate(b.x > 30 ? 12 : b.x, b.y);
                b.layout.draw(canvas);
                canvas.restore();
            }

            canvas.save();
            canvas.restore();

        } catch (Exception e) {
            // A drawing failure is only printed, and the bitmap is still returned: white, plus
            // whatever blocks were drawn before the failure.
            e.printStackTrace();

        }

        return bitmap;
    }

    public void addText(int x, int y, int fontsize, int maxLine, int maxWidth, int alginment, String textToPrint) {
        Log.e("label","x:"+x+" y:"+y+"  fontsize:"+fontsize+"  maxLine:"+maxLine+"  textToPrint:"+textToPrint);
        Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
        // Alignment codes: 2 centres the text, 3 aligns it to the opposite edge, and any other
        // value keeps normal alignment.
        if (alginment == 2) {
            align = Layout.Alignment.ALIGN_CENTER;
        } else if (alginment == 3) {
            align = Layout.Alignment.ALIGN_OPPOSITE;
        }

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);

        if (typeface == null)
            typeface = Typeface.createFromAsset(SolsaTiaApplication.getInstance().getAssets(), "fonts/29903_PMINGLIU.ttf");

        paint.setTypeface(typeface);

        // fontsize is used directly as the paint's text size in pixels.
        paint.setTextSize(fontsize);

        TextPaint textpaint = new TextPaint(paint);
        textpaint.setStyle(Paint.Style.FILL);
        textpaint.setDither(true);
        textpaint.setFilterBitmap(true);
        textpaint.set(paint);

        // Wraps the text at maxWidth pixels, with 1.0 line spacing plus 2 extra pixels between
        // lines.
        StaticLayout staticLayout = new StaticLayout(textToPrint, textpaint, maxWidth, align, 1.0F, 2.0F, false);
        blocks.add(new TextBlock(staticLayout, x, y));
    }

    private static class TextBlock {
        StaticLayout layout;
        int x;
        int y;

        TextBlock(StaticLayout l, int x, int y) {
            this.layout = l;
            this.x = x;
            this.y = y;
        }
    }
}
