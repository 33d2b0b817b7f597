/*
 * Binds the cashier report's RecyclerView into the fragment's rvCashier field and clears it on
 * unbind.
 */
package com.rendatec.fnb.fragment.report.statistic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class CashierReportFragment_ViewBinding<T extends CashierReportFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CashierReportFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.rvCashier = Utils.findRequiredViewAsType(source, R.id.rv_cashier, "field 'rvCashier'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvCashier = null;

    this.target = null;
  }
}
