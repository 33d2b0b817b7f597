/*
 * Assigns ChooseOrderByTableFragment's grid and pull-to-refresh layout from the inflated view by
 * id, failing if either view is missing or of the wrong type. unbind nulls both fields and the
 * target. A second unbind call throws IllegalStateException because the target is already cleared.
 */
package com.rendatec.fnb.fragment.foodeat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class ChooseOrderByTableFragment_ViewBinding<T extends ChooseOrderByTableFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ChooseOrderByTableFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.refreshLayout = null;

    this.target = null;
  }
}
