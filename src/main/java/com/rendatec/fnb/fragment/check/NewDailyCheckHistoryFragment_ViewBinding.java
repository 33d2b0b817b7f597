/*
 * Finds the history RecyclerView by id in the inflated root and stores it in the fragment's
 * rvNewcheck field. unbind nulls that field and then its own target, so a second unbind throws.
 */
package com.rendatec.fnb.fragment.check;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class NewDailyCheckHistoryFragment_ViewBinding<T extends NewDailyCheckHistoryFragment> implements Unbinder {
  protected T target;

  @UiThread
  public NewDailyCheckHistoryFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view there is not a RecyclerView.
    target.rvNewcheck = Utils.findRequiredViewAsType(source, R.id.rv_newcheck, "field 'rvNewcheck'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvNewcheck = null;

    this.target = null;
  }
}
