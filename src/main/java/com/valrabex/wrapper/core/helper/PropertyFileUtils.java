/*
 * Reads single values from a Java properties file on disk and checks whether external storage is
 * mounted. getProperty creates the file when absent, loads it and returns the key's value or the
 * supplied default.
 */
package com.valrabex.wrapper.core.helper;

import android.os.Environment;
import android.text.TextUtils;

import com.valrabex.wrapper.utils.IOUtils;
import com.valrabex.wrapper.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Property文件工具类
 */
public class PropertyFileUtils {


     /**
     * properties文件
     * @param proPath
     * @param property
     * @param dft
     * @return
     */
    public static String getProperty(String proPath,String property,String dft){
        // Returns null, not dft, when either the key or the path is empty; null is also returned
        // on any IOException.
        if(TextUtils.isEmpty(property)||TextUtils.isEmpty(proPath))
            return null;
        File file = new File(proPath);
        FileInputStream fileInputStream = null;
        try {
            // A missing file is created empty, so the first read returns dft; if the path is a
            // directory, opening the stream fails and null is returned. The stream is closed in
            // finally on every path.
            if(!file.exists()||!file.isFile())
                file.createNewFile();
            fileInputStream = new FileInputStream(file);
            Properties properties = new Properties();
            properties.load(fileInputStream);
            return properties.getProperty(property,dft);
        } catch (IOException e) {
            LogUtils.e(e);
        } finally {
            IOUtils.close(fileInputStream);
        }
        return null;
    }


    /**
     * 是否有SD卡
     *
     * @return
     */
    public static boolean isExternalStorageMounted() {
        // True only for the MEDIA_MOUNTED state; a read-only mount reports MEDIA_MOUNTED_READ_ONLY
        // and gives false.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            return true;
        return false;
    }


}
