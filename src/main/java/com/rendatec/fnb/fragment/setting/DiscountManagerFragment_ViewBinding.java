/*
 * Binds DiscountManagerFragment's recyclerView and btnTo from the source view, failing if either
 * id is missing or has the wrong type, and sends button clicks to onBtnToClick through a
 * debouncing listener. On unbind the fields are nulled and the listener is removed, and calling
 * unbind again throws IllegalStateException.
 */
package com.rendatec.fnb.fragment.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class DiscountManagerFragment_ViewBinding<T extends DiscountManagerFragment> implements Unbinder {
  protected T target;

  /**
   * Keeps its own reference to the button, since target.btnTo is nulled before the listener is
   * removed in unbind.
   */
  private View btnView;

  @UiThread
  public DiscountManagerFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_to, "field 'btnTo' and method 'onBtnToClick'");
    target.btnTo = Utils.castView(view, R.id.btn_to, "field 'btnTo'", Button.class);
    btnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnToClick(p0);
      }
    });
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A null target means this binding was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.btnTo = null;

    // After this, no click can reach the fragment through this binding.
    btnView.setOnClickListener(null);
    btnView = null;


    this.target = null;
  }
}
