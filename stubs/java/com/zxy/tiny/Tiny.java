/*
 * Stand-in for Tiny (com.zxy.tiny.Tiny: image compression), written from this app's calls; not
 * the library's code.
 */
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * getInstance().source(file or bitmap).a().a(options).a(callback): the image is scaled down (never
 * up) on a worker thread to fit the options' width and height and handed to the callback on the
 * main thread. A width or height of 0 follows from the other one and the image's proportions;
 * with neither set, the longer side is brought down to {@link #DEFAULT_MAX_SIDE} pixels.
 */
public final class Tiny {

    /** Longest side of the result when the options give no size. */
    public static final int DEFAULT_MAX_SIDE = 1280;

    private static final Tiny INSTANCE = new Tiny();

    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "tiny-compress");
            thread.setDaemon(true);
            return thread;
        }
    });

    private Tiny() {
    }

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public Source source(File file) {
        return new Source(file, null);
    }

    public Source source(Bitmap bitmap) {
        return new Source(null, bitmap);
    }

    /**
     * Options of a bitmap compression: c is the wanted width and d the wanted height, in pixels
     * (0 for "not given").
     */
    public static class a {
        public int c;
        public int d;
    }

    /** The image to compress. */
    public final class Source {
        private final File file;
        private final Bitmap bitmap;

        Source(File file, Bitmap bitmap) {
            this.file = file;
            this.bitmap = bitmap;
        }

        /**
         * Compress to a Bitmap.
         */
        public BitmapJob a() {
            return new BitmapJob(this);
        }
    }

    /** A compression to a Bitmap, started by a(callback). */
    public final class BitmapJob {
        private final Source source;
        private a options = new a();

        BitmapJob(Source source) {
            this.source = source;
        }

        public BitmapJob a(a options) {
            this.options = options == null ? new a() : options;
            return this;
        }

        public void a(final com.zxy.tiny.b.b callback) {
            final a sizes = options;
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap result = null;
                    Throwable error = null;
                    try {
                        result = compress(source, sizes);
                    } catch (Exception | OutOfMemoryError e) {
                        error = e;
                    }
                    final Bitmap compressed = result;
                    final Throwable failure = error;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.a(compressed != null, compressed, failure);
                        }
                    });
                }
            });
        }
    }

    private static Bitmap compress(Source source, a options) throws IOException {
        int width;
        int height;
        BitmapFactory.Options decode = new BitmapFactory.Options();
        if (source.bitmap != null) {
            width = source.bitmap.getWidth();
            height = source.bitmap.getHeight();
        } else {
            if (source.file == null || !source.file.isFile()) {
                throw new IllegalArgumentException("no image file: " + source.file);
            }
            decode.inJustDecodeBounds = true;
            decodeFile(source.file, decode);
            width = decode.outWidth;
            height = decode.outHeight;
            if (width <= 0 || height <= 0) {
                throw new IllegalArgumentException("not an image: " + source.file);
            }
        }

        int[] target = targetSize(width, height, options);
        Bitmap full;
        if (source.bitmap != null) {
            full = source.bitmap;
        } else {
            // Decode at the largest power-of-two reduction that still covers the target.
            int sample = 1;
            while (width / (sample * 2) >= target[0] && height / (sample * 2) >= target[1]) {
                sample *= 2;
            }
            decode.inJustDecodeBounds = false;
            decode.inSampleSize = sample;
            full = decodeFile(source.file, decode);
            if (full == null) {
                throw new IllegalArgumentException("cannot decode " + source.file);
            }
        }
        if (full.getWidth() == target[0] && full.getHeight() == target[1]) {
            return full;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(full, target[0], target[1], true);
        if (full != source.bitmap && full != scaled) {
            full.recycle();
        }
        return scaled;
    }

    private static Bitmap decodeFile(File file, BitmapFactory.Options options) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /** Result size: fits the options (or the default longest side), never larger than the image. */
    private static int[] targetSize(int width, int height, a options) {
        double scale;
        if (options.c > 0 && options.d > 0) {
            scale = Math.min(options.c / (double) width, options.d / (double) height);
        } else if (options.c > 0) {
            scale = options.c / (double) width;
        } else if (options.d > 0) {
            scale = options.d / (double) height;
        } else {
            scale = DEFAULT_MAX_SIDE / (double) Math.max(width, height);
        }
        scale = Math.min(1d, scale);
        return new int[]{Math.max(1, (int) Math.round(width * scale)), Math.max(1, (int) Math.round(height * scale))};
    }
}
