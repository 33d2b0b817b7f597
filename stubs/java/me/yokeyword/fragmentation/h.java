/*
 * Stand-in for Fragmentation (the short name "h" under which this app's dialogs call
 * SupportHelper), written from this app's calls; not the library's code.
 */
package me.yokeyword.fragmentation;

import android.view.View;

public final class h {

    private h() {
    }

    /**
     * Closes the soft keyboard of the window that holds this view (SupportHelper.hideSoftInput).
     */
    public static void b(View view) {
        SupportHelper.hideSoftInput(view);
    }
}
