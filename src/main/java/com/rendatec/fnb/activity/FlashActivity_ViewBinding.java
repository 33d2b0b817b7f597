/*
 * Holds FlashActivity between construction and unbind. The constructor looks up tv_flash_version
 * in source and assigns it to tvVersion; unbind then clears that field and drops the target.
 */
package com.rendatec.fnb.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

/**
 * Binds the splash screen's version text onto FlashActivity; no click handlers are bound, so
 * unbind() only clears the field.
 */
public class FlashActivity_ViewBinding<T extends FlashActivity> implements Unbinder {
    protected T target;

    @UiThread
    public FlashActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the view is missing or is not a TextView, and its
        // message names the field.
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_flash_version, "field 'tvVersion'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call to unbind throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvVersion = null;

        this.target = null;
    }
}
