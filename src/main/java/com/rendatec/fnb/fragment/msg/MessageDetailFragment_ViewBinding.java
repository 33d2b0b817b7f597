/*
 * Binds MessageDetailFragment's RecyclerView from the source layout and throws if the id is
 * missing. unbind nulls that field, and a second unbind throws because target is already null.
 */
package com.rendatec.fnb.fragment.msg;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class MessageDetailFragment_ViewBinding<T extends MessageDetailFragment> implements Unbinder {
    protected T target;

    @UiThread
    public MessageDetailFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_detail, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.recyclerView = null;

        this.target = null;
    }
}
