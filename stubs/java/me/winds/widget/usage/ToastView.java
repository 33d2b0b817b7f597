/*
 * Stand-in for me.winds.widget (usage.ToastView: short messages shown as Android toasts),
 * written from this app's calls; not the library's code.
 */
package me.winds.widget.usage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows a Toast; callers off the main thread are moved onto it.
 */
public final class ToastView {

    private ToastView() {
    }

    public static void showToast(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT, false);
    }

    /**
     * duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
     */
    public static void showToast(Context context, String message, int duration) {
        show(context, message, duration, false);
    }

    /**
     * A short toast in the middle of the screen.
     */
    public static void showToastInCenter(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT, true);
    }

    private static void show(Context context, final String message, final int duration, final boolean center) {
        final Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(appContext, message, duration);
                if (center) {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
