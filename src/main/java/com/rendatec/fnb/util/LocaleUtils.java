/*
 * Forces the app's resources and the JVM default locale to Chinese, chosen by a manifest meta-data
 * entry. An empty CHANNEL_VALUE selects Simplified Chinese, and any other value selects
 * Traditional Chinese. setLocale writes the locale into the given context's configuration, then
 * calls setDefaultLocale on the application context, which also sets the Locale and LocaleList
 * defaults. Each method picks the configuration API by SDK level: setLocales from Android N,
 * setLocale from Jelly Bean MR1, and the locale field before that.
 */
package com.rendatec.fnb.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LocaleUtils {

    public static void setLocale(Context context) {
        Locale locale;
        // getChannelValue returns "" on any error, so a failed read also selects Simplified
        // Chinese.
        if ("".equals(getChannelValue(context))){
            locale = Locale.SIMPLIFIED_CHINESE;
        }else{
            locale = Locale.TRADITIONAL_CHINESE;
        }
        Resources resource = context.getResources();

        // 获取当前设置用户的的设置
        Configuration config = resource.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocales(new LocaleList(locale));

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        }else {
            config.locale = locale;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            context.createConfigurationContext(config);
        }

        // 更新状态
        resource.updateConfiguration(config, resource.getDisplayMetrics());
        // Repeats the choice on the application context, so resources reached through it and the
        // JVM default locale match.
        setDefaultLocale(context.getApplicationContext());
    }

    public static void setDefaultLocale(Context context) {
        Locale locale;
        if ("".equals(getChannelValue(context))){
            locale = Locale.SIMPLIFIED_CHINESE;
        }else{
            locale = Locale.TRADITIONAL_CHINESE;
        }
        Resources resources = context.getResources();

        DisplayMetrics dm = resources.getDisplayMetrics();

        android.content.res.Configuration config = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);

            context.createConfigurationContext(config);
        }
        // Sets the JVM-wide default, so callers of Locale.getDefault() see the same choice.
        Locale.setDefault(locale);
        resources.updateConfiguration(config, dm);
    }
    /**
     * 获取渠道信息
     */
    public static String getChannelValue(Context context) {
        String tag = "";
        // 获取applicationInfo包含AndroidManifest中的<application>标签中的内容
        ApplicationInfo info = null;
        try {
            info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // With no meta-data in the manifest, info.metaData is null; the resulting exception is
            // caught and "" is returned.
            Object value = info.metaData.get("CHANNEL_VALUE");
            if (value != null){
                tag = value.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return tag;
    }
}
