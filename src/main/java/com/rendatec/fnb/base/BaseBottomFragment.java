/*
 * Lets a tab screen tint its parent screen's toolbar and then clear the tint. Both methods reach
 * only the direct parent fragment and do nothing when it is not a BaseFragment or has no toolbar,
 * so coverTitle and disCoverTitle must be called in pairs as the panel opens and closes.
 */
package com.rendatec.fnb.base;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;

/**
 * A screen shown as one of the main screen's tabs: no back arrow; it can dim the main screen's
 * title bar while a panel of its own is open.
 */
public abstract class BaseBottomFragment<P> extends BaseFragment<P> {
    /**
     * Black with alpha 0x99 of 0xFF, about 60% opaque, in Android's ARGB order.
     */
    private static final int COVER_COLOR = 0x99000000;

    public void coverTitle() {
        Fragment parent = getParentFragment();
        if (parent instanceof BaseFragment && ((BaseFragment) parent).toolbar != null)
            ((BaseFragment) parent).toolbar.setForeground(new ColorDrawable(COVER_COLOR));
    }

    public void disCoverTitle() {
        Fragment parent = getParentFragment();
        if (parent instanceof BaseFragment && ((BaseFragment) parent).toolbar != null)
            ((BaseFragment) parent).toolbar.setForeground(null);
    }
}
