/*
 * Turns text and images into black-and-white bitmaps and asks an IPrinterCmd to encode them as
 * printer command bytes. Text goes through renderText, which lays it out at the full printer width
 * on a white canvas and then passes it to binarize. Images go through printScaledBitmap, which
 * compresses them asynchronously with Tiny, binarizes them, centres the result on a printer-width
 * canvas and delivers the bytes through a BitmapCallback. The rendered shop name is kept in one
 * static field and reused while the requested width matches.
 */
package com.rendatec.fnb.printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.valrabex.wrapper.utils.LogUtils;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.util.StringParseUtils;
import com.solsatia.printer_cmd.IPrinterCmd;
import com.zxy.tiny.Tiny;

public class PrinterBitmapUtils {

    public static final int BITMAP_ALIGN_CENTER = 1;
    public static final int BITMAP_ALIGN_LEFT = 0;
    public static final int BITMAP_ALIGN_RIGHT = 2;

    /**
     * Shared by all callers; replaced whenever getShopNameCmd is asked for a different width or
     * the held bitmap was recycled.
     */
    private static Bitmap cachedShopNameBitmap = null;

    /**
     * 位图二值化
     */
    public static Bitmap binarize(Bitmap bitmap) {

        int RGB = 0;
        int R = 0;
        int G = 0;
        int B = 0;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The cut-off becomes the mean red value over all pixels, so it adapts to the image: if
        // half the pixels have red 255 and half have 0, the mean is 127.5, truncated to 127.
        int threshold = 0x000000;
        double sum = 0;
        for (int x = 0; x < height; x++) {
            for (int y = 0; y < width; y++) {
                sum += (pixels[x * width + y] & 0xff0000)>>16;
            }
        }
        threshold = (int)(sum / (width*height));

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int pos = j + i * width;
                RGB = pixels[pos];
                R = (RGB & 0xff0000) >> 16;
                // Only the red channel decides, and green, blue and alpha are ignored; a pixel
                // whose red equals the mean counts as white, so an image whose red is the same
                // everywhere, e.g. all 0, comes out entirely white.
                if (R >= threshold) {
                    R = G = B = 0xff;
                } else {
                    R = G = B = 0;
                }
                int ARGB = (0xff << 24) | (R << 16) | (G << 8) | B;
                pixels[pos] = ARGB;
            }
        }
        // RGB_565 has no alpha, which fits the fully opaque result; the pixels were copied out of
        // the input, so the input bitmap is left unchanged.
        Bitmap newBitmap = Bitmap
                .createBitmap(width, height, Bitmap.Config.RGB_565);
        newBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return newBitmap;
    }

    private static Bitmap renderText(String text, int printerWidth, float textSize, int align) {
        // Centre is the fallback: any align value other than BITMAP_ALIGN_LEFT or
        // BITMAP_ALIGN_RIGHT centres the text.
        Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
        if (align == BITMAP_ALIGN_LEFT) {
            alignment = Layout.Alignment.ALIGN_NORMAL;
        } else if (align == BITMAP_ALIGN_RIGHT) {
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
        }
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        // Anti-aliasing is on only for centred text; the grey edge pixels it adds are forced to
        // black or white again by binarize.
        paint.setAntiAlias(align == BITMAP_ALIGN_CENTER);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setDither(true);
        textPaint.setFilterBitmap(true);
        textPaint.set(paint);
        // The layout wraps at printerWidth pixels, so long text grows in height rather than width
        // and the bitmap is always exactly printerWidth wide.
        StaticLayout layout = new StaticLayout(text, textPaint, printerWidth,
                alignment, 1.0F, 1.0F, false);
        // Four extra pixels plus the 2-pixel downward shift below leave a 2-pixel white margin
        // above and below the text, e.g. a 60-pixel layout gives a 64-pixel bitmap.
        int height = layout.getHeight() + 4;
        Bitmap b = Bitmap.createBitmap(printerWidth, height, Bitmap.Config.ARGB_8888);
        try {
            Canvas c = new Canvas(b);
            c.drawColor(Color.WHITE);
            c.save();
            c.translate(0,
                    2.0F);
            layout.draw(c);
            c.restore();
            c.save();
            c.restore();

            b = binarize(b);
            return b;
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return null;

    }

    /**
     * Receives the encoded command bytes once the asynchronous image work in printScaledBitmap has
     * finished.
     */
    public interface BitmapCallback {
        void onBytes(byte[] bytes);
    }

    public static void printScaledBitmap(final IPrinterCmd printerCmd, final int width
            , final Bitmap bitmap, final BitmapCallback callback) {
        //图片压缩
        Tiny.a options = new Tiny.a();
        // Compression options are filled in only for images wider than a fifth of the printer
        // width, e.g. 115 pixels at 576 dots; narrower images keep the default options.
        int widthMax = width / 5;
        if (widthMax < bitmap.getWidth()) {
            options.c = widthMax;
            options.d = widthMax / bitmap.getWidth() * bitmap.getHeight();
        }
        Tiny.getInstance().source(bitmap).a().
                a(options).a(new com.zxy.tiny.b.b() {
            @Override
            public void a(boolean isSuccess, Bitmap compressed, Throwable t) {
                // With no callback the compression still runs, but its result is discarded.
                if (callback != null) {
                    Bitmap bitmap1;
                    if (isSuccess) {
                        bitmap1 = binarize(compressed);
                    } else {
                        bitmap1 = binarize(bitmap);
                    }
                    Bitmap b = Bitmap.createBitmap(width, bitmap1.getHeight(), Bitmap.Config.ARGB_4444);
                    //计算图片在宽度居中后的起始X位置，居中打印
                    int picoffset = (width - bitmap1.getWidth()) / 2;
                    Canvas c = new Canvas(b);
                    c.drawColor(Color.WHITE);
                    c.save();
                    c.translate(picoffset, 0);
                    c.drawBitmap(bitmap1, 0, 0, new Paint());
                    c.restore();
                    c.save();
                    c.restore();
                    // Alignment L is passed because the centring is already drawn into the
                    // full-width bitmap.
                    callback.onBytes(printerCmd.getBitmapCmd(b, width, IPrinterCmd.Alignment.L));
                }
            }
        });

    }

    public static byte[] getShopNameCmd(IPrinterCmd printerCmd, int Width) {
        if (!StringParseUtils.isBlank(SolsaTiaApplication.getShopName())) {
            Bitmap shopName;
            // The cached bitmap is reused only while it is alive and was rendered for this exact
            // width; a failed render caches null, so the next call renders again.
            if (cachedShopNameBitmap != null && !cachedShopNameBitmap.isRecycled() && cachedShopNameBitmap.getWidth() == Width) {
                shopName = cachedShopNameBitmap;
            } else {
                shopName = renderText(SolsaTiaApplication.getShopName(), Width, 55, BITMAP_ALIGN_CENTER);
                cachedShopNameBitmap = shopName;
            }

            if (shopName != null) {
                Log.e("shop name  bitmap", "width :: " + +shopName.getWidth());
                return printerCmd.getBitmapCmd(shopName, Width, IPrinterCmd.Alignment.L);
            }
        }
        // Null means either no shop name is set or rendering failed.
        return null;
    }

    //align BITMAP_ALIGN_CENTER BITMAP_ALIGN_LEFT BITMAP_ALIGN_RIGHT
    public static byte[] getTextCmd(IPrinterCmd printerCmd, String textValue, int printWidth, float textSize, int align) {
        // Blank text yields null rather than an empty bitmap; every call renders anew, with no
        // caching.
        if (!StringParseUtils.isBlank(textValue)) {
            Bitmap btmTitle = renderText(textValue, printWidth, textSize, align);
            if (btmTitle != null) {
                Log.e("shop name  bitmap", "width :: " + +btmTitle.getWidth());
                return printerCmd.getBitmapCmd(btmTitle, printWidth, IPrinterCmd.Alignment.L);
            }
        }
        return null;
    }
}
