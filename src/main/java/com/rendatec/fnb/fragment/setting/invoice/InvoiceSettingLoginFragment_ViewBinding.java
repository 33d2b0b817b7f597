/*
 * Binds the InvoiceSettingLoginFragment layout to that fragment's fields and sends clicks on three
 * buttons to its handler methods. The constructor looks up each required view by id, casts it
 * where a field needs it, stores it, and attaches a debounced click listener. unbind reverses all
 * of this and may run only once per binding, because a second call throws.
 */
package com.rendatec.fnb.fragment.setting.invoice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

public class InvoiceSettingLoginFragment_ViewBinding<T extends InvoiceSettingLoginFragment> implements Unbinder {
  protected T target;

  /**
   * Kept apart from target.btnSave so unbind can still reach this view after that field has been
   * set to null.
   */
  private View btnSaveView;

  /**
   * This button has no field on the target, so this reference is the only handle unbind has for
   * clearing its listener.
   */
  private View btnGetInvoiceCodeByHandView;

  private View btnSavePrinterView;

  @UiThread
  public InvoiceSettingLoginFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each findRequired* call fails if the id is missing or the view has the wrong type. The
    // quoted text names the field or method that error is about.
    target.ciCompany = Utils.findRequiredViewAsType(source, R.id.ci_company, "field 'ciCompany'", CommonItem.class);
    target.editInvoiceCode = Utils.findRequiredViewAsType(source, R.id.edit_invoice_code, "field 'editInvoiceCode'", EditText.class);
    target.editInvoiceAccount = Utils.findRequiredViewAsType(source, R.id.edit_invoice_account, "field 'editInvoiceAccount'", EditText.class);
    target.editInvoicePw = Utils.findRequiredViewAsType(source, R.id.edit_invoice_pw, "field 'editInvoicePw'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onBtnSaveClick'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    btnSaveView = view;
    // DebouncingOnClickListener filters out rapid repeat clicks, so a quick double tap calls
    // onBtnSaveClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnSaveClick(v);
      }
    });
    target.tvInvoiceLast = Utils.findRequiredViewAsType(source, R.id.tv_invoice_last, "field 'tvInvoiceLast'", TextView.class);
    target.editInvoicePrinter = Utils.findRequiredViewAsType(source, R.id.edit_invoice_printer, "field 'editInvoicePrinter'", EditText.class);
    // This is a method binding only, so the view is looked up but never cast or assigned to the
    // target.
    view = Utils.findRequiredView(source, R.id.btn_get_invoice_code_by_hand, "method 'onBtnGetInvoiceCodeByHandClick'");
    btnGetInvoiceCodeByHandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnGetInvoiceCodeByHandClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save_printer, "method 'onBtnSavePrinterClick'");
    btnSavePrinterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnSavePrinterClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a second call fails here before touching any
    // view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ciCompany = null;
    target.editInvoiceCode = null;
    target.editInvoiceAccount = null;
    target.editInvoicePw = null;
    target.btnSave = null;
    target.tvInvoiceLast = null;
    target.editInvoicePrinter = null;

    // Clearing each listener stops the views from holding anonymous listeners that still reference
    // the fragment.
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
    btnGetInvoiceCodeByHandView.setOnClickListener(null);
    btnGetInvoiceCodeByHandView = null;
    btnSavePrinterView.setOnClickListener(null);
    btnSavePrinterView = null;

    this.target = null;
  }
}
