/*
 * Main-thread helpers built on one Handler, bound to the main looper when the class loads.
 */
package com.valrabex.wrapper.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valrabex.wrapper.ManagerConfig;

public class UIUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return ManagerConfig.getInstance().getApplicationContext();
    }

    public static boolean isRunInMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runInMainThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this method returns; from any other
        // thread it is queued and runs later.
        if (isRunInMainThread())
            runnable.run();
        else
            mainHandler.post(runnable);
    }
}
