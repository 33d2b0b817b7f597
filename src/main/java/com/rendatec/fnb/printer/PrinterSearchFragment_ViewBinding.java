/*
 * Binds the search fragment's result list and empty-state view from its root view. Both lookups
 * throw if the id is absent, and unbind clears both fields and may run only once.
 */
package com.rendatec.fnb.printer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class PrinterSearchFragment_ViewBinding<T extends PrinterSearchFragment> implements Unbinder {
  protected T target;

  @UiThread
  public PrinterSearchFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType also checks that the view is a RecyclerView before assigning it.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_search_result, "field 'recyclerView'", RecyclerView.class);
    target.viewEmpty = Utils.findRequiredView(source, R.id.view_empty, "field 'viewEmpty'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.viewEmpty = null;

    this.target = null;
  }
}
