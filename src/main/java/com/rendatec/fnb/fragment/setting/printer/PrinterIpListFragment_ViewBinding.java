/*
 * Butter Knife binding for PrinterIpListFragment. It stores the RecyclerView in the fragment and
 * routes clicks on the add button to onBtnToClick. unbind clears both.
 */
package com.rendatec.fnb.fragment.setting.printer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class PrinterIpListFragment_ViewBinding<T extends PrinterIpListFragment> implements Unbinder {
  protected T target;

  private View btnToView;

  @UiThread
  public PrinterIpListFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks recycler_view or it is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_to, "method 'onBtnToClick'");
    btnToView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnToClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;

    btnToView.setOnClickListener(null);
    btnToView = null;

    this.target = null;
  }
}
