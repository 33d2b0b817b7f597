/*
 * Stand-in for Fragmentation (SupportHelper: soft keyboard helper), written from this app's
 * calls; not the library's code.
 */
package me.yokeyword.fragmentation;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class SupportHelper {

    private SupportHelper() {
    }

    /**
     * Closes the soft keyboard of the window that holds this view.
     */
    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
