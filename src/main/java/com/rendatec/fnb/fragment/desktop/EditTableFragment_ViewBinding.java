/*
 * Connects the table editor's views to its fields and click handlers. The constructor stores the
 * code field and the QR item in the target, and routes clicks on the QR item and the save button
 * to onCiChooseQrcodeClick and onBtnSaveClick. It keeps both clicked views so unbind can detach
 * their listeners before nulling everything.
 */
package com.rendatec.fnb.fragment.desktop;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

public class EditTableFragment_ViewBinding<T extends EditTableFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listener installed on it.
   */
  private View chooseQrcodeView;

  private View saveView;

  @UiThread
  public EditTableFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.editTableCode = Utils.findRequiredViewAsType(source, R.id.edit_table_code, "field 'editTableCode'", EditText.class);
    View view;
    // One lookup serves both the ciChooseQrcode field and its click handler, and the description
    // names both for the error message.
    view = Utils.findRequiredView(source, R.id.ci_choose_qrcode, "field 'ciChooseQrcode' and method 'onCiChooseQrcodeClick'");
    target.ciChooseQrcode = Utils.castView(view, R.id.ci_choose_qrcode, "field 'ciChooseQrcode'", CommonItem.class);
    chooseQrcodeView = view;
    // The debouncing listener filters rapid repeat taps, so one burst of taps does not open the
    // dialog or submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCiChooseQrcodeClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onBtnSaveClick'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBtnSaveClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editTableCode = null;
    target.ciChooseQrcode = null;

    // Removing the listeners drops their reference to the target fragment.
    chooseQrcodeView.setOnClickListener(null);
    chooseQrcodeView = null;
    saveView.setOnClickListener(null);
    saveView = null;

    this.target = null;
  }
}
