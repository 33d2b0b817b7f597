/*
 * Binds the view with id zxv_scan into the fragment's mQRCodeView when constructed, and sets it
 * back to null on unbind. Calling unbind twice throws because target is already cleared.
 */
package com.rendatec.fnb.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.umeshop.umeserver.R;

public class QRCodeScanFragment_ViewBinding<T extends QRCodeScanFragment> implements Unbinder {
  protected T target;

  @UiThread
  public QRCodeScanFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mQRCodeView = Utils.findRequiredViewAsType(source, R.id.zxv_scan, "field 'mQRCodeView'", ZXingView.class);
  }

  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mQRCodeView = null;

    this.target = null;
  }
}
