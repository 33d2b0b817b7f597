/*
 * Static file helpers around external storage. saveBitmap writes a bitmap under the storage root
 * and tells the media scanner, and readGoodsCache parses a JSON file back into AllGoodsListVo. The
 * two image loaders share one path check before decoding. Every method reports failure by
 * returning false or null and logging, never by throwing.
 */
package com.rendatec.fnb.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.valrabex.wrapper.utils.IOUtils;
import com.valrabex.wrapper.utils.LogUtils;
import com.rendatec.fnb.model.entity.AllGoodsListVo;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap and local file helpers
 */
public class BitmapLoader {
    private static String TAG = "BitmapLoader";

    /**
     * The file name's extension without the dot, or "" when it has none.
     */
    public static String getExtension(File file) {
        // Examples: "menu.png" gives "png", "menu." and "menu" give "", and ".png" gives "png",
        // since a dot at index 0 still counts.
        if (file == null) return "";
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1) : "";
    }

    public static String getStorageRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Writes the bitmap as storage root/Solsatia/fileName (PNG for a ".png" name, JPEG otherwise)
     * and asks the media scanner to list it. False when it could not be written.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String fileName) {
        if (bitmap == null || StringParseUtils.isBlank(fileName)) return false;
        // fileName may hold subfolders such as "logos/a.jpg"; the mkdirs below then creates them
        // under the Solsatia folder.
        File file = new File(getStorageRoot() + "/Solsatia", fileName);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            LogUtils.e(TAG, "cannot create " + dir);
            return false;
        }
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            // The extension is matched case-insensitively, so "A.PNG" is saved as PNG, while
            // "a.jpg", "a.webp" or a name with no extension all get JPEG data.
            Bitmap.CompressFormat format = "png".equalsIgnoreCase(getExtension(file)) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            // Quality 100 matters only for JPEG; PNG is lossless and ignores the value.
            if (!bitmap.compress(format, 100, os)) return false;
            os.flush();
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage() + " file :" + file);
            return false;
        } finally {
            IOUtils.close(os);
        }
        // Reached only after a successful write, so the scanner is never told about a failed file;
        // a null context skips the broadcast but still returns true.
        if (context != null) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        return true;
    }

    /**
     * The goods list cached as JSON in the file at path, or null when there is none.
     */
    public static AllGoodsListVo readGoodsCache(String path) {
        // A blank path, a missing file or a directory gives null before any stream is opened.
        if (StringParseUtils.isBlank(path) || !new File(path).isFile()) return null;
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole file is collected in memory in 8 KB reads before it is parsed.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoded as UTF-8 whatever the device's default charset; a blank file gives null
            // rather than a parse error.
            String json = out.toString("UTF-8");
            return StringParseUtils.isBlank(json) ? null : JSON.parseObject(json, AllGoodsListVo.class);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage() + " path :" + path);
            return null;
        } finally {
            IOUtils.close(in);
        }
    }

    /**
     * The image file at path, or null when it is missing or not an image.
     */
    public static Bitmap loadLocalBitmap(String path) {
        return decodeFile(path);
    }

    /**
     * The image already downloaded to path, or null when it is not there yet.
     */
    public static Bitmap getCachedBitmap(String path) {
        return decodeFile(path);
    }

    private static Bitmap decodeFile(String path) {
        // The file check means a blank, missing or directory path gives null without calling
        // BitmapFactory, which itself returns null for data it cannot decode.
        if (StringParseUtils.isBlank(path) || !new File(path).isFile()) return null;
        return BitmapFactory.decodeFile(path);
    }
}
