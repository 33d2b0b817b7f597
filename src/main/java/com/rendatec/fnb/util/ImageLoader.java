/*
 * Static entry points route every image request through Glide. They cover view loads with an
 * optional placeholder or rounded corners, a background preload into the disk cache, and a
 * one-at-a-time logo download saved to a file. URL strings go through getFullUrl before Glide sees
 * them, except in the two-argument view load. The loadImage and display methods only forward to
 * load, loadResource and loadUri, and every view method returns at once for a null view.
 */
package com.rendatec.fnb.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.rendatec.fnb.config.AppConfig;
import com.valrabex.wrapper.ManagerConfig;
import com.valrabex.wrapper.utils.GlideRoundTransform;
import com.valrabex.wrapper.utils.IOUtils;
import com.valrabex.wrapper.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Image loading on Glide.
 * <p>
 * Image URLs that do not start with "http" are paths on the app's base host
 * ({@link ManagerConfig#getBaseHost}), as in {@link com.valrabex.wrapper.core.helper.ImageLoader}.
 * A radius is in dp: the image is cropped to the view's size and its corners rounded by that much.
 */
public class ImageLoader {
    private static String TAG = "ImageLoader";
    /**
     * Upper bound on how long the download thread waits for Glide's bitmap before it gives up and
     * logs.
     */
    private static final long DOWNLOAD_TIMEOUT_SECONDS = 60;
    /**
     * Set while a logo download runs, so repeated calls do not start another one.
     */
    private static final AtomicBoolean logoDownloading = new AtomicBoolean(false);

    public static void load(ImageView imageView, String url) {
        if (imageView == null) return;
        // Unlike the other loads, the url does not pass through getFullUrl here; the wrapper
        // library's loader receives it as given.
        com.valrabex.wrapper.core.helper.ImageLoader.loadWithGlide(Glide.with(imageView.getContext()), imageView, url, -1, -1);
    }

    /**
     * Loads the image at url, showing placeholder until it is there.
     */
    public static void load(ImageView imageView, String url, Drawable placeholder) {
        if (imageView == null) return;
        // The request is bound to the view's context, so Glide ties it to that screen's lifecycle.
        Glide.with(imageView.getContext())
                .load(getFullUrl(url))
                .placeholder(placeholder)
                .into(imageView);
    }

    /**
     * Loads the image at url with its corners rounded by radius dp.
     */
    public static void load(ImageView imageView, String url, int radius) {
        if (imageView == null) return;
        Context context = imageView.getContext();
        // roundCorners crops first and then rounds, so the corners are cut on the cropped image.
        Glide.with(context)
                .load(getFullUrl(url))
                .transform(roundCorners(context, radius))
                .into(imageView);
    }

    /**
     * Fetches the image at url into Glide's cache without showing it, so later loads of the same
     * URL are served from the cache.
     */
    public static void load(Context context, String url) {
        // A null context or a blank url returns before any request, so nothing is cached.
        if (context == null || StringParseUtils.isBlank(url)) return;
        // DiskCacheStrategy.ALL keeps the downloaded data on disk, so a later load of the same
        // full URL skips the network.
        Glide.with(context)
                .load(getFullUrl(url))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .preload();
    }

    public static void loadImage(ImageView imageView, String url) {
        load(imageView, url);
    }

    public static void loadImage(ImageView imageView, String url, Drawable placeholder) {
        load(imageView, url, placeholder);
    }

    public static void loadImage(ImageView imageView, String url, int radius) {
        load(imageView, url, radius);
    }

    public static void loadImage(ImageView imageView, int resId, int radius) {
        loadResource(imageView, resId, radius);
    }

    public static void loadImage(ImageView imageView, Uri uri) {
        loadUri(imageView, uri);
    }

    public static void display(ImageView imageView, String url) {
        load(imageView, url);
    }

    /**
     * Shows the drawable resource with its corners rounded by radius dp.
     */
    public static void loadResource(ImageView imageView, int resId, int radius) {
        if (imageView == null) return;
        Context context = imageView.getContext();
        // Same crop-then-round chain as the URL version, applied to a bundled resource.
        Glide.with(context)
                .load(resId)
                .transform(roundCorners(context, radius))
                .into(imageView);
    }

    /**
     * Shows a local image (file or content uri).
     */
    public static void loadUri(ImageView imageView, Uri uri) {
        if (imageView == null) return;
        Glide.with(imageView.getContext())
                .load(uri)
                .into(imageView);
    }

    /**
     * Downloads the shop logo at url in the background and saves it as a PNG to the file
     * {@link AppConfig#logoUrl} names, where the printer reads it back
     * ({@link BitmapLoader#getCachedBitmap}). A call made while a download runs is ignored.
     */
    public static void downloadImage(Context context, String url) {
        if (context == null || StringParseUtils.isBlank(url)) return;
        // Only the call that flips the flag from false to true goes on; every call until the
        // finally block resets it returns here without queuing anything.
        if (!logoDownloading.compareAndSet(false, true)) return;
        // The application context outlives the calling screen, so the thread never holds on to an
        // activity while the download runs.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final String fullUrl = getFullUrl(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                FutureTarget<Bitmap> target = null;
                try {
                    // The FutureTarget asks for the bitmap at its original size; get blocks only
                    // this background thread, never the caller.
                    target = Glide.with(appContext)
                            .load(fullUrl)
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    // A timeout, an interruption or a load error comes out of get as an exception
                    // and is logged; saveLogo is then skipped, so any earlier logo file stays as
                    // it was.
                    saveLogo(target.get(DOWNLOAD_TIMEOUT_SECONDS, TimeUnit.SECONDS));
                } catch (Exception e) {
                    LogUtils.e(TAG, "logo download failed: " + e + " url :" + fullUrl);
                } finally {
                    if (target != null) {
                        // Clearing the target hands the bitmap back to Glide; this runs only after
                        // saveLogo has finished writing it.
                        target.clear();
                    }
                    // Reset in finally, so a failed or timed-out download never blocks later
                    // attempts.
                    logoDownloading.set(false);
                }
            }
        }, "logo-download").start();
    }

    private static void saveLogo(Bitmap bitmap) {
        if (bitmap == null) return;
        // AppConfig.logoUrl is used as a file path here; its parent folders are created when
        // missing.
        File file = new File(AppConfig.logoUrl);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            LogUtils.e(TAG, "cannot create " + dir);
            return;
        }
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            // Always PNG, whatever the file name, unlike BitmapLoader.saveBitmap, which picks the
            // format by extension.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage() + " file :" + file);
        } finally {
            IOUtils.close(os);
        }
    }

    private static BitmapTransformation[] roundCorners(Context context, int radius) {
        // The order matters: CenterCrop first fills the view's size, then GlideRoundTransform
        // rounds the cropped result.
        return new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context, radius)};
    }

    /**
     * The URL as loadWithTransform resolves it: null is "", and a URL not starting with "http" is
     * a path on the base host (a leading "/" dropped).
     */
    private static String getFullUrl(String url) {
        if (url == null)
            url = "";
        if (!url.startsWith("http")) {
            url = String.format("%1$s%2$s", ManagerConfig.getInstance().getBaseHost(), url.startsWith("/") ? url.substring(1) : url);
        }
        return url;
    }
}
