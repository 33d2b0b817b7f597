/*
 * Binds CallServiceFragment's RecyclerView and SwipeRefreshLayout from the source view and nulls
 * them in unbind. No listeners are attached, so unbind only clears fields.
 */
package com.rendatec.fnb.fragment.msg;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class CallServiceFragment_ViewBinding<T extends CallServiceFragment> implements Unbinder {
    protected T target;

    @UiThread
    public CallServiceFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.rvService = Utils.findRequiredViewAsType(source, R.id.rv_service, "field 'rvService'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'refreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target also serves as the released marker, so a repeated unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.rvService = null;
        target.refreshLayout = null;

        this.target = null;
    }
}
