/*
 * Reads the running app's package metadata and process name, and opens a store page for a package.
 * Both version getters call getPackageInfo with no name, so they use the app's own package and the
 * context from UIUtils. They return -1 or null when that context is missing or the lookup fails.
 */
package com.rendatec.fnb.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.valrabex.wrapper.utils.UIUtils;

public class AppInfoUtils
{

    public static int getVersionCode()
    {
        PackageInfo pi = getPackageInfo(null);
        if (pi != null)
        {
            return pi.versionCode;
        }
        return -1;
    }

    public static String getVersionName()
    {
        PackageInfo pi = getPackageInfo(null);
        if (pi != null)
        {
            return pi.versionName;
        }
        return null;
    }

    public static PackageInfo getPackageInfo(String packageName)
    {
        Context context = UIUtils.getContext();
        if (context == null) return null;
        // A null or empty name means the calling app's own package.
        if (TextUtils.isEmpty(packageName))
        {
            packageName = context.getPackageName();
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try
        {
            pi = pm.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e)
        {
            // An unknown package is only printed, and the caller gets null.
            e.printStackTrace();
        }
        return pi;
    }

    public static String getProcessName(Context cxt)
    {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) cxt
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Compares this process's pid with each running process; returns null if none matches.
        for (ActivityManager.RunningAppProcessInfo procInfo : am
                .getRunningAppProcesses())
        {
            if (procInfo.pid == pid)
            {
                return procInfo.processName;
            }
        }
        return null;
    }

    public static void openMarket(Context context, String pkgName, String market)
    {
        try
        {
            // An empty package name returns silently, with no intent started.
            if (TextUtils.isEmpty(pkgName)) return;
            Uri uri = Uri.parse("market://details?id=" + pkgName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // A non-empty market limits the intent to that store's package; otherwise the system
            // picks any handler of the market scheme.
            if (!TextUtils.isEmpty(market))
            {
                intent.setPackage(market);
            }
            // Starting an activity from a context that is not an Activity requires a new task, so
            // the flag lets any context be passed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch(Exception e){
            // Any failure, such as no app handling the intent, is printed and swallowed.
            e.printStackTrace();
        }

    }
}
