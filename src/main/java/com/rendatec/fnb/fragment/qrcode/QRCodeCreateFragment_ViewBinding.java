/*
 * Binds QRCodeCreateFragment's number field and create button from its layout, sending button taps
 * to onBtnAddQrcodeClick through a debouncing listener; unbind clears the field and listener and
 * throws if called a second time.
 */
package com.rendatec.fnb.fragment.qrcode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class QRCodeCreateFragment_ViewBinding<T extends QRCodeCreateFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View viewAddQrcode;

  @UiThread
  public QRCodeCreateFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.editNumber = Utils.findRequiredViewAsType(source, R.id.edit_number, "field 'editNumber'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_add_qrcode, "method 'onBtnAddQrcodeClick'");
    viewAddQrcode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnAddQrcodeClick(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editNumber = null;

    viewAddQrcode.setOnClickListener(null);
    viewAddQrcode = null;

    this.target = null;
  }
}
