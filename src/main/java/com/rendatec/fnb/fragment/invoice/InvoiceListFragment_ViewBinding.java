/*
 * Binds the three views InvoiceListFragment uses. The constructor looks each one up by id in the
 * inflated layout and assigns it to the target's package-private field, and unbind releases them
 * again.
 */
package com.rendatec.fnb.fragment.invoice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class InvoiceListFragment_ViewBinding<T extends InvoiceListFragment> implements Unbinder {
    protected T target;

    @UiThread
    public InvoiceListFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.viewEmpty = Utils.findRequiredViewAsType(source, R.id.view_empty, "field 'viewEmpty'", LinearLayout.class);
        target.rvSearchResult = Utils.findRequiredViewAsType(source, R.id.rv_search_result, "field 'rvSearchResult'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'refreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call fails, because the first one clears the target reference at its
        // end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.viewEmpty = null;
        target.rvSearchResult = null;
        target.refreshLayout = null;

        // A null target marks this binding as released.
        this.target = null;
    }
}
