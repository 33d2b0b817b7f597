/*
 * Stand-in for ImmersionBar (com.gyf.barlibrary.ImmersionBar: a see-through status bar over the
 * activity's content), written from this app's calls; not the library's code.
 */
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Collects the settings chained after with(...) and applies them to the activity's window in
 * init(): the content is drawn under a transparent status bar (from Android 5.0; on 4.4 the bar
 * is made translucent; earlier nothing changes). A title bar view given to titleBar() is moved
 * down by the status bar's height so that it is not covered. Dark status bar icons are asked for
 * where the platform has them (6.0 and later); elsewhere the bar is darkened by the given amount
 * so that its white icons stay readable.
 */
public final class ImmersionBar {

    private Activity activity;
    private View titleBar;
    private boolean navigationBarWithKitkat = true;
    private boolean darkFont = false;
    private float darkenWithoutDarkFont = 0f;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        // Each call makes a new object, while the library keeps one per activity in a static map,
        // so settings chained in an earlier call carry over there but not here.
        return new ImmersionBar(activity);
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity());
    }

    /**
     * This view (usually the toolbar) gets the status bar's height added on top.
     */
    public ImmersionBar titleBar(View view) {
        this.titleBar = view;
        return this;
    }

    /**
     * Whether the navigation bar is made translucent too on Android 4.4.
     */
    public ImmersionBar navigationBarWithKitkatEnable(boolean enable) {
        this.navigationBarWithKitkat = enable;
        return this;
    }

    /**
     * Dark status bar icons; where there are none, the bar is darkened by darkenAlpha (0 to 1).
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float darkenAlpha) {
        this.darkFont = isDarkFont;
        this.darkenWithoutDarkFont = darkenAlpha;
        return this;
    }

    public void init() {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            int statusBarColor = Color.TRANSPARENT;
            if (darkFont) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    statusBarColor = ColorUtils.blendARGB(Color.TRANSPARENT, Color.BLACK, darkenWithoutDarkFont);
                }
            }
            window.getDecorView().setSystemUiVisibility(flags);
            window.setStatusBarColor(statusBarColor);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (navigationBarWithKitkat) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
        if (titleBar != null) {
            int statusBarHeight = statusBarHeight();
            ViewGroup.LayoutParams params = titleBar.getLayoutParams();
            if (params != null && params.height > 0) {
                params.height += statusBarHeight;
                titleBar.setLayoutParams(params);
            }
            titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusBarHeight,
                    titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        }
    }

    /**
     * Lets go of the activity and the views.
     */
    public void destroy() {
        // Only the references are dropped here, while the library's destroy also removes the
        // activity's entry from its static map.
        activity = null;
        titleBar = null;
    }

    private int statusBarHeight() {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : activity.getResources().getDimensionPixelSize(id);
    }
}
