/*
 * Butter Knife binding for the food stock report: the constructor finds the required rv_sellout
 * RecyclerView in the source view and stores it in the target's field, and unbind clears it and
 * the target reference.
 */
package com.rendatec.fnb.fragment.report.statistic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class FoodStockReportFragment_ViewBinding<T extends FoodStockReportFragment> implements Unbinder {
  protected T target;

  @UiThread
  public FoodStockReportFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.rvSellout = Utils.findRequiredViewAsType(source, R.id.rv_sellout, "field 'rvSellout'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target shows the bindings were already cleared, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvSellout = null;

    this.target = null;
  }
}
