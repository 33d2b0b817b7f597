/*
 * Connects the invoice detail fragment's fields to the views in its layout and routes the retry
 * button's clicks to the fragment. The constructor looks up each view by id in the given root,
 * checks its type, and assigns it to the fragment's package-private field. unbind reverses this by
 * clearing the fields and the button listener. A binding object therefore supports one bind
 * followed by one unbind.
 */
package com.rendatec.fnb.fragment.invoice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class InvoiceDetailOnLineFragment_ViewBinding<T extends InvoiceDetailOnLineFragment> implements Unbinder {
  protected T target;

  /**
   * Kept separately so unbind can still remove the click listener after the fragment's
   * btnRetryPrint field has been cleared.
   */
  private View retryButtonView;

  @UiThread
  public InvoiceDetailOnLineFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Each required lookup fails with an exception, naming the field in its text, when the id is
    // missing from the layout or has the wrong view type.
    target.tvOrderId = Utils.findRequiredViewAsType(source, R.id.tv_order_id, "field 'tvOrderId'", TextView.class);
    target.tvInvoiceNumber = Utils.findRequiredViewAsType(source, R.id.tv_invoice_number, "field 'tvInvoiceNumber'",
        TextView.class);
    target.tvInvoicePrintTime = Utils.findRequiredViewAsType(source, R.id.tv_invoice_print_time, "field 'tvInvoicePrintTime'",
        TextView.class);
    target.tvInvoiceBuyerCode = Utils.findRequiredViewAsType(source, R.id.tv_invoice_buyer_code, "field 'tvInvoiceBuyerCode'",
        TextView.class);
    target.tvInvoiceStatus = Utils.findRequiredViewAsType(source, R.id.tv_invoice_status, "field 'tvInvoiceStatus'",
        TextView.class);
    target.tvSaleAmount = Utils.findRequiredViewAsType(source, R.id.tv_sale_amount, "field 'tvSaleAmount'", TextView.class);
    target.tvTaxAmount = Utils.findRequiredViewAsType(source, R.id.tv_tax_amount, "field 'tvTaxAmount'", TextView.class);
    target.tvTotaleAmount = Utils.findRequiredViewAsType(source, R.id.tv_totale_amount, "field 'tvTotaleAmount'",
        TextView.class);
    // The button is bound in two steps, a lookup and then a cast, because the same view serves
    // both the btnRetryPrint field and the click method.
    View view = Utils.findRequiredView(source, R.id.btn_retry_print, "field 'btnRetryPrint' and method "
        + "'onBtnRetryPrint'");
    target.btnRetryPrint = Utils.castView(view, R.id.btn_retry_print, "field 'btnRetryPrint'", Button.class);
    retryButtonView = view;
    // The debouncing listener drops clicks that repeat in quick succession before passing one to
    // onBtnRetryPrint.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onBtnRetryPrint();
      }
    });
    target.viewInvoiceCancel = Utils.findRequiredView(source, R.id.view_invoice_cancel, "field 'viewInvoiceCancel'");
    target.tvInvoiceCancelTime = Utils.findRequiredViewAsType(source, R.id.tv_invoice_cancel_time, "field "
        + "'tvInvoiceCancelTime'", TextView.class);
    target.tvInvoiceCancelReason = Utils.findRequiredViewAsType(source, R.id.tv_invoice_cancel_reason, "field "
        + "'tvInvoiceCancelReason'", TextView.class);
    target.viewDonateMark = Utils.findRequiredView(source, R.id.view_donate_mark, "field 'viewDonateMark'");
    target.tvDonateMarkName = Utils.findRequiredViewAsType(source, R.id.tv_donate_mark_name, "field 'tvDonateMarkName'",
        TextView.class);
    target.tvDonateMarkCode = Utils.findRequiredViewAsType(source, R.id.tv_donate_mark_code, "field 'tvDonateMarkCode'",
        TextView.class);
    target.viewUpdateFailReason = Utils.findRequiredView(source, R.id.view_update_fail_reason, "field "
        + "'viewUpdateFailReason'");
    target.tvUpdateFailReason = Utils.findRequiredViewAsType(source, R.id.tv_update_fail_reason, "field "
        + "'tvUpdateFailReason'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvOrderId = null;
    target.tvInvoiceNumber = null;
    target.tvInvoicePrintTime = null;
    target.tvInvoiceBuyerCode = null;
    target.tvInvoiceStatus = null;
    target.tvSaleAmount = null;
    target.tvTaxAmount = null;
    target.tvTotaleAmount = null;
    target.btnRetryPrint = null;
    target.viewInvoiceCancel = null;
    target.tvInvoiceCancelTime = null;
    target.tvInvoiceCancelReason = null;
    target.viewDonateMark = null;
    target.tvDonateMarkName = null;
    target.tvDonateMarkCode = null;
    target.viewUpdateFailReason = null;
    target.tvUpdateFailReason = null;

    // Removing the listener stops it from keeping a reference to the fragment through the view.
    retryButtonView.setOnClickListener(null);
    retryButtonView = null;

    this.target = null;
  }
}
