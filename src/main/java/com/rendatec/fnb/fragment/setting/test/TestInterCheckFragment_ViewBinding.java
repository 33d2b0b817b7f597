/*
 * Connects TestInterCheckFragment's two @BindView fields to views in the given root view, and
 * clears them again on unbind.
 */
package com.rendatec.fnb.fragment.setting.test;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class TestInterCheckFragment_ViewBinding<T extends TestInterCheckFragment> implements Unbinder {

    protected T target;

    @UiThread
    public TestInterCheckFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has the wrong type, so a
        // layout mismatch fails at bind time.
        target.tvInternetTime = Utils.findRequiredViewAsType(source, R.id.tv_internet_time, "field 'tvInternetTime'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call throws instead of silently succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvInternetTime = null;
        target.recyclerView = null;

        this.target = null;
    }
}
