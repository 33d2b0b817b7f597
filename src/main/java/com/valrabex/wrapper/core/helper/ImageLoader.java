/*
 * Loads images into an ImageView through Glide, resolving relative paths against the configured
 * base host. loadWithPlaceholder and loadWithSize both pass through loadWithGlide to
 * loadWithTransform, which performs the load. loadRounded instead applies a GlideRoundTransform
 * built with 5.
 */
package com.valrabex.wrapper.core.helper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.valrabex.wrapper.ManagerConfig;
import com.valrabex.wrapper.utils.GlideRoundTransform;

public class ImageLoader {

    public static void loadRounded(Context context, ImageView image, String path) {
        Glide.with(context)
                .load(path)
                .transform(new BitmapTransformation[]{new GlideRoundTransform(context,5)})
                .into(image);
    }

    /**
     * 加载网络图片
     */
    public static void loadWithPlaceholder(Context context, ImageView img, final String url,
                                           int resId) {
        final RequestManager requestBuilder = Glide.with(context);
        // -1 is passed as the error resource when the caller supplies none.
        loadWithGlide(requestBuilder, img, url, resId, -1);
    }


    public static void loadWithSize(Context context, ImageView img, final String url, int resId, int errorId) {
        final RequestManager requestBuilder = Glide.with(context);
        loadWithGlide(requestBuilder, img, url, resId, errorId);
    }


    public static void buildUrl(Context context, final String url, View img) {
        if (!url.startsWith("http")) {
            String linkUrl = url.startsWith("/") ? url.substring(1, url.length()) : url;
            String fullUrl = ManagerConfig.getInstance().getBaseHost() + linkUrl;
        }
    }

    public static void loadWithGlide(RequestManager requestBuilder, ImageView img, final String url, int resId,
                                     int errorId) {
        loadWithTransform(requestBuilder, img, url, null, resId, errorId);
    }


    public static void loadWithTransform(RequestManager requestBuilder, ImageView img, String url,
                                         BitmapTransformation transformation, int resId, int errorId) {
        // A null URL becomes empty, which then resolves to the base host alone.
        if (url == null)
            url = "";
        // Any URL starting with "http", including https, is used as is; otherwise one leading
        // slash is dropped and no slash is inserted, so "/img/a.png" becomes the base host
        // followed by "img/a.png".
        if (!url.startsWith("http")) {
            url = String.format("%1$s%2$s", ManagerConfig.getInstance().getBaseHost(), url.startsWith("/") ? url.substring(1, url.length()) : url);
        }
        requestBuilder.load(url).into(img);
    }
}
