/*
 * Connects SaleByDesktopFragment's annotated view fields to views found in the inflated layout. It
 * also sends clicks on the pending-count view to onViewPendingCountClick. The constructor does all
 * the binding, and unbind clears the fields and the click listener again.
 */
package com.rendatec.fnb.fragment.foodeat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class SaleByDesktopFragment_ViewBinding<T extends SaleByDesktopFragment> implements Unbinder {
    protected T target;
    private View pendingCountView;

    @UiThread
    public SaleByDesktopFragment_ViewBinding(final T target, View source) {
        this.target = target;
        target.rvDataView = Utils.findRequiredViewAsType(source, R.id.rv_data_view, "field 'rvDataView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.tvPendingCount = Utils.findRequiredViewAsType(source, R.id.tv_pending_count, "field 'tvPendingCount'", TextView.class);
        View view;
        // The description names both the field and the method, so the error thrown for a missing
        // view mentions both.
        view = Utils.findRequiredView(source, R.id.view_pending_count, "field 'viewPendingCount' and method 'onViewPendingCountClick'");
        target.viewPendingCount = view;
        // Kept so unbind can still remove the listener after the target's field has been cleared.
        pendingCountView = view;
        // The debouncing listener ignores further clicks until the current one has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
                                    @Override
                                    public void doClick(View v) {
                                        target.onViewPendingCountClick(v);
                                    }
                                }
        );
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call throws, because target is already null after the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.rvDataView = null;
        target.refreshLayout = null;
        target.tvPendingCount = null;
        target.viewPendingCount = null;
        pendingCountView.setOnClickListener(null);
        pendingCountView = null;
        this.target = null;
    }
}
