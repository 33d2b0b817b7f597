/*
 * Each call goes to logcat while printLog holds and, once setLogConfig has named a file, is also
 * appended to that file as a tag-prefixed line.
 */
package com.valrabex.wrapper.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * Logcat logging, optionally also appended to a file under external storage.
 */
public class LogUtils {
    private static final String TAG = "wrapper";
    private static boolean printLog = true;
    private static String logFile;

    /**
     * @param logDir     folder under external storage for the log file
     * @param saveToFile whether each line is also appended to that file
     * @param print      whether lines go to logcat
     */
    public static void setLogConfig(String logDir, boolean saveToFile, boolean print) {
        printLog = print;
        // For example, logDir "app/logs" gives log.txt in that folder of external storage;
        // saveToFile false sets logFile to null, which stops file output.
        logFile = saveToFile ? new File(Environment.getExternalStorageDirectory(), logDir + "/log.txt").getPath() : null;
    }

    public static void d(String msg) {
        log(Log.DEBUG, TAG, msg);
    }

    public static void info(String msg) {
        log(Log.INFO, TAG, msg);
    }

    public static void e(String msg) {
        log(Log.ERROR, TAG, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void e(Throwable e) {
        log(Log.ERROR, TAG, Log.getStackTraceString(e));
    }

    private static void log(int priority, String tag, String msg) {
        // String.valueOf turns a null message into the text "null", since Log.println rejects a
        // null message.
        if (printLog)
            Log.println(priority, tag, String.valueOf(msg));
        // Every line opens, appends to and closes the file anew through write2File, which also
        // makes any missing folders.
        if (logFile != null)
            FileUtils.write2File(logFile, tag + ": " + msg + "\n", true);
    }
}
