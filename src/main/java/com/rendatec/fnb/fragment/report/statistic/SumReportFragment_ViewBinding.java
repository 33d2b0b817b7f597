/*
 * Binds rvSummary from the inflated view and clears it on unbind. The constructor looks up the
 * RecyclerView by R.id.rv_summary and fails if it is missing or of another type. A second unbind
 * throws IllegalStateException because target is set to null after the first.
 */
package com.rendatec.fnb.fragment.report.statistic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class SumReportFragment_ViewBinding<T extends SumReportFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SumReportFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.rvSummary = Utils.findRequiredViewAsType(source, R.id.rv_summary, "field 'rvSummary'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvSummary = null;

    this.target = null;
  }
}
