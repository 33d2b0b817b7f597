/*
 * Binds QRCodeCreateResultFragment's list, two buttons and click handler from its layout. The
 * finish button is looked up once and used both as a field and as the click source, so its tap
 * reaches onBtnToAddQrcodeClick through a debouncing listener. unbind clears the three fields and
 * the listener, and a second call throws.
 */
package com.rendatec.fnb.fragment.qrcode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class QRCodeCreateResultFragment_ViewBinding<T extends QRCodeCreateResultFragment> implements Unbinder {
  protected T target;

  private View viewToAddQrcode;

  @UiThread
  public QRCodeCreateResultFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rvQrcode = Utils.findRequiredViewAsType(source, R.id.rv_qrcode, "field 'rvQrcode'", RecyclerView.class);
    target.btnToAddQrcodeDisplay = Utils.findRequiredViewAsType(source, R.id.btn_to_add_qrcode_display, "field 'btnToAddQrcodeDisplay'", Button.class);
    // One lookup serves both the field and the click handler; castView then checks that the found
    // view is a Button before storing it.
    view = Utils.findRequiredView(source, R.id.btn_to_add_qrcode, "field 'btnToAddQrcode' and method 'onBtnToAddQrcodeClick'");
    target.btnToAddQrcode = Utils.castView(view, R.id.btn_to_add_qrcode, "field 'btnToAddQrcode'", Button.class);
    viewToAddQrcode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnToAddQrcodeClick(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared by an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvQrcode = null;
    target.btnToAddQrcodeDisplay = null;
    target.btnToAddQrcode = null;

    viewToAddQrcode.setOnClickListener(null);
    viewToAddQrcode = null;

    this.target = null;
  }
}
