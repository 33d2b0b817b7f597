/*
 * Binds the list and button fields of CustomizePayTypeListFragment from the source view and sends
 * button clicks to onBtnToClick. The click goes through ButterKnife's DebouncingOnClickListener,
 * which drops rapid repeat clicks. unbind nulls the fields, detaches the listener and clears the
 * target, and a second call throws IllegalStateException.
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

public class CustomizePayTypeListFragment_ViewBinding<T extends CustomizePayTypeListFragment> implements Unbinder {
  protected T target;

  private View btnView;

  @UiThread
  public CustomizePayTypeListFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_to, "field 'btnTo' and method 'onBtnToClick'");
    target.btnTo = Utils.castView(view, R.id.btn_to, "field 'btnTo'", Button.class);
    // The button view is also kept here, because unbind nulls target.btnTo but still needs the
    // view to remove its listener.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.btnTo = null;

    // Detaching the listener stops late clicks from calling into a fragment whose views were
    // already released.
    btnView.setOnClickListener(null);
    btnView = null;


    this.target = null;
  }
}
