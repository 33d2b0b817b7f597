package com.valrabex.wrapper.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class FileUtils {

    /**
     * Writes text to a file, appending or replacing it; false when it can't be written.
     */
    public static boolean write2File(String path, String content, boolean append) {
        if (path == null)
            return false;
        File file = new File(path);
        if (file.getParentFile() != null)
            file.getParentFile().mkdirs();
        OutputStreamWriter writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
            writer.write(content);
            writer.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IOUtils.close(writer);
        }
    }

    /**
     * Makes the folder under external storage and the file in it; returns the file's path, or
     * null when it can't be made.
     */
    public static String createMkdirsAndFiles(String dir, String fileName) {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        if (!folder.exists() && !folder.mkdirs())
            return null;
        File file = new File(folder, fileName);
        try {
            if (!file.exists() && !file.createNewFile())
                return null;
        } catch (IOException e) {
            LogUtils.e(e);
            return null;
        }
        return file.getPath();
    }

    /**
     * The file behind a file:// or content:// uri, or null.
     */
    public static File getFileByUri(Uri uri, Context context) {
        if (uri == null)
            return null;
        if ("file".equals(uri.getScheme()))
            return new File(uri.getPath());
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    // A provider may have no file path column: then there is no file either.
                    int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (cursor.moveToFirst() && column >= 0) {
                        String path = cursor.getString(column);
                        return path == null ? null : new File(path);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
