/*
 * Butter Knife binding for EditPrinterIpFragment. It looks up the two text fields and the two
 * chooser items in the inflated view. It routes clicks on both choosers and on the save button to
 * the fragment's handlers. unbind reverses all of this.
 */
package com.rendatec.fnb.fragment.setting.printer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

public class EditPrinterIpFragment_ViewBinding<T extends EditPrinterIpFragment> implements Unbinder {
  protected T target;

  private View ciPrinterTypeChooseView;

  private View ciPrinterCodeNameChooseView;

  private View btnSaveView;

  /**
   * Each required lookup throws if the id is missing from the layout or the view has the wrong
   * type, so the layout must contain all five ids.
   */
  @UiThread
  public EditPrinterIpFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.editPrinterName = Utils.findRequiredViewAsType(source, R.id.edit_printer_name, "field 'editPrinterName'", EditText.class);
    target.editPrinterIp = Utils.findRequiredViewAsType(source, R.id.edit_printer_ip, "field 'editPrinterIp'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ci_printer_type_choose, "field 'ciPrinterTypeChoose' and method 'onCiPrinterTypeChooseClick'");
    target.ciPrinterTypeChoose = Utils.castView(view, R.id.ci_printer_type_choose, "field 'ciPrinterTypeChoose'", CommonItem.class);
    ciPrinterTypeChooseView = view;
    // The debouncing listener drops a repeat click that arrives before it re-enables itself on the
    // main thread, which keeps a double tap from opening a dialog or saving twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCiPrinterTypeChooseClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ci_printer_code_name_choose, "field 'ciPrinterCodeNameChoose' and method 'onCiPrinterCodeNameChooseClick'");
    target.ciPrinterCodeNameChoose = Utils.castView(view, R.id.ci_printer_code_name_choose, "field 'ciPrinterCodeNameChoose'", CommonItem.class);
    ciPrinterCodeNameChooseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCiPrinterCodeNameChooseClick(v);
      }
    });
    // The save button is looked up only to attach its click handler and is not kept as a fragment
    // field.
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onBtnSaveClick'");
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnSaveClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editPrinterName = null;
    target.editPrinterIp = null;
    target.ciPrinterTypeChoose = null;
    target.ciPrinterCodeNameChoose = null;

    // Removing the listeners drops their references to the fragment, so the views no longer keep
    // it alive.
    ciPrinterTypeChooseView.setOnClickListener(null);
    ciPrinterTypeChooseView = null;
    ciPrinterCodeNameChooseView.setOnClickListener(null);
    ciPrinterCodeNameChooseView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;

    this.target = null;
  }
}
