/*
 * Binds rvOperating from the inflated view and clears it on unbind. The constructor looks up the
 * RecyclerView by R.id.rv_operating and fails if it is missing or of another type. A second unbind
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

public class OperatingReportFragment_ViewBinding<T extends OperatingReportFragment> implements Unbinder {
  protected T target;

  @UiThread
  public OperatingReportFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.rvOperating = Utils.findRequiredViewAsType(source, R.id.rv_operating, "field 'rvOperating'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvOperating = null;

    this.target = null;
  }
}
