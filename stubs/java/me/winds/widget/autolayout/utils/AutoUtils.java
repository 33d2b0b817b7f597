/*
 * Stand-in for me.winds.widget (autolayout.utils.AutoUtils: sizes given in design-screen pixels
 * scaled to the real screen), written from this app's calls; not the library's code.
 */
package me.winds.widget.autolayout.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * The design screen's width in pixels is read from the application's meta-data "design_width"
 * in the manifest. auto(view) scales the view's fixed width, height, margins and padding by
 * (screen width / design width). With no design width declared there is nothing to scale against
 * and the view is left as it is.
 */
public final class AutoUtils {

    private static Integer designWidth;

    private AutoUtils() {
    }

    public static void auto(View view) {
        int design = designWidth(view.getContext());
        if (design <= 0) {
            return;
        }
        float scale = view.getResources().getDisplayMetrics().widthPixels / (float) design;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            if (params.width > 0) {
                params.width = Math.round(params.width * scale);
            }
            if (params.height > 0) {
                params.height = Math.round(params.height * scale);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.setMargins(Math.round(margins.leftMargin * scale), Math.round(margins.topMargin * scale),
                        Math.round(margins.rightMargin * scale), Math.round(margins.bottomMargin * scale));
            }
            view.setLayoutParams(params);
        }
        view.setPadding(Math.round(view.getPaddingLeft() * scale), Math.round(view.getPaddingTop() * scale),
                Math.round(view.getPaddingRight() * scale), Math.round(view.getPaddingBottom() * scale));
    }

    private static synchronized int designWidth(Context context) {
        if (designWidth == null) {
            int width = 0;
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                if (metaData != null) {
                    width = metaData.getInt("design_width", 0);
                }
            } catch (PackageManager.NameNotFoundException e) {
                width = 0;
            }
            designWidth = width;
        }
        return designWidth;
    }
}
