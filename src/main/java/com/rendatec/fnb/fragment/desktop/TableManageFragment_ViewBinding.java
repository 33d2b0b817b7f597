/*
 * Connects TableManageFragment's three view fields to the views with matching ids in the inflated
 * layout. Clicks on the add/delete button go to onBtnToAddQrcodeClick through a debouncing
 * listener. unbind reverses this: it nulls the fields, detaches the click listener and clears the
 * target, and a second call throws IllegalStateException.
 */
package com.rendatec.fnb.fragment.desktop;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class TableManageFragment_ViewBinding<T extends TableManageFragment> implements Unbinder {
  protected T target;

  private View btnToAddQrcodeView;

  @UiThread
  public TableManageFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rvQrcode = Utils.findRequiredViewAsType(source, R.id.rv_qrcode, "field 'rvQrcode'", RecyclerView.class);
    target.btnToAddQrcodeDisplay = Utils.findRequiredViewAsType(source, R.id.btn_to_add_qrcode_display, "field 'btnToAddQrcodeDisplay'", Button.class);
    view = Utils.findRequiredView(source, R.id.btn_to_add_qrcode, "field 'btnToAddQrcode' and method 'onBtnToAddQrcodeClick'");
    target.btnToAddQrcode = Utils.castView(view, R.id.btn_to_add_qrcode, "field 'btnToAddQrcode'", Button.class);
    // The button view is kept here so unbind can still remove its listener after the fragment's
    // own field has been nulled.
    btnToAddQrcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBtnToAddQrcodeClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvQrcode = null;
    target.btnToAddQrcodeDisplay = null;
    target.btnToAddQrcode = null;

    btnToAddQrcodeView.setOnClickListener(null);
    btnToAddQrcodeView = null;

    this.target = null;
  }
}
