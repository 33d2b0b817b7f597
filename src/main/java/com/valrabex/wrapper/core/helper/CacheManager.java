/*
 * Builds cache keys and writes string results into a shared disk LRU cache. A caller's key is
 * hashed with MD5 into a lowercase hex name. The value is prefixed with the current time in
 * milliseconds and a "#_#" separator, then written through a cache editor and committed. saveAsync
 * runs the same write on the task executor and logs on failure, and appendParams builds a query
 * string from sorted parameter names.
 */
package com.valrabex.wrapper.core.helper;

import android.support.v4.util.ArrayMap;

import com.valrabex.wrapper.core.cache.DiskLruCache;
import com.valrabex.wrapper.utils.LogUtils;
import com.valrabex.wrapper.core.thread.TaskExecutor;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CacheManager {
    private static CacheManager instance;
    /**
     * Shared by every caller; saveToCache returns false while it is null or closed.
     */
    private static DiskLruCache diskCache;

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        if (instance != null) return instance;
        synchronized (CacheManager.class) {
            instance = new CacheManager();
        }


        return instance;
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the string's bytes in the platform default
     * charset; if MD5 is unavailable it falls back to the decimal String.hashCode, which may be
     * negative.
     */
    public static String md5(String url) {
        String cacheKey;
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(url.getBytes());
            cacheKey = bytesToHex(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(url.hashCode());
        }
        return cacheKey;
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff" rather than
            // a sign-extended "ffffffff".
            String hex = Integer.toHexString(0xFF & bytes[i]);
            // Single-digit values are left-padded, e.g. 10 becomes "0a", so each byte takes
            // exactly two characters.
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Despite the parameter name, the argument is hashed here, so callers pass the raw key;
     * returns true only when commit was reached, and false when the cache is null or closed, edit
     * returns null, or an IOException occurs.
     */
    public static boolean saveToCache(String md5, String result) {
        if (diskCache == null || diskCache.isClosed())
            return false;
        DiskLruCache.Editor edit = null;
        BufferedWriter writer = null;
        OutputStream out = null;
        boolean isOk = false;
        try {
            String cacheKey = md5(md5);
            // Stored form is "<millis>#_#<value>", so a reader must split on the first "#_#" to
            // separate the timestamp from the value.
            result = System.currentTimeMillis() + "#_#" + result;
            edit = diskCache.edit(cacheKey);
            if (edit != null) {
                out = edit.newOutputStream(0);
                writer = new BufferedWriter(new OutputStreamWriter(out));
                writer.write(result);
                // Buffered text is flushed to the stream before commit; the writer is closed in
                // finally.
                writer.flush();
                edit.commit();
                isOk = true;
            }
            // The cache itself is flushed whether or not an editor was obtained.
            diskCache.flush();
        } catch (IOException e) {
            // On failure the open edit is aborted rather than committed, and isOk stays false.
            if (edit != null) {
                try {
                    edit.abort();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The raw stream is closed too; when a writer was created, closing the writer has
            // already closed it through the OutputStreamWriter.
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return isOk;
    }

    /**
     * Sorts parameter names so the result does not depend on map order: "/list" with {page=2,
     * id=5} gives "/list?id=5&page=2". Values are appended unescaped, a null value appears as
     * "null", and an empty map returns the URL unchanged.
     */
    public String appendParams(String url, ArrayMap<String, ?> params) {
        StringBuilder builder = new StringBuilder(url);

        List<String> keys = new ArrayList<>();
        for (String key : params.keySet()) {
            keys.add(key);
        }

        if (!keys.isEmpty()) {
            Collections.sort(keys);
            builder.append("?");
            for (String key : keys) {
                builder.append(key);
                builder.append('=');
                builder.append(params.get(key));
                builder.append('&');
            }
            // Removes only the trailing '&' left after the final pair.
            builder.deleteCharAt(builder.lastIndexOf("&"));
        }
        return builder.toString();
    }

    /**
     * Returns at once; the write runs on the executor, and a failed write is only logged with the
     * key.
     */
    public void saveAsync(final String key, final String value) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean result = saveToCache(key, value);
                if (!result) {
                    LogUtils.e("缓存数据失败！URL--->>>" + key);
                }
            }
        });
    }


}
