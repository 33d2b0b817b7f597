/*
 * Binds InvoiceDetailFragment's views for its layout. The constructor looks up each id under the
 * source view, fails if a required view is missing or has the wrong type, and attaches a click
 * listener on the retry-print button that calls onBtnRetryPrint. unbind sets all those fields to
 * null, detaches that listener and clears the target. It may run once only, because a second call
 * throws.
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

public class InvoiceDetailFragment_ViewBinding<T extends InvoiceDetailFragment> implements Unbinder {
  protected T target;

  /**
   * The button is kept here so that unbind can still detach its listener after the target's field
   * has been set to null.
   */
  private View btnRetryPrintView;

  @UiThread
  public InvoiceDetailFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvOrderId = Utils.findRequiredViewAsType(source, R.id.tv_order_id, "field 'tvOrderId'", TextView.class);
    target.tvInvoiceNumber = Utils.findRequiredViewAsType(source, R.id.tv_invoice_number, "field 'tvInvoiceNumber'", TextView.class);
    target.tvInvoicePrintTime = Utils.findRequiredViewAsType(source, R.id.tv_invoice_print_time, "field 'tvInvoicePrintTime'", TextView.class);
    target.tvInvoiceBuyerCode = Utils.findRequiredViewAsType(source, R.id.tv_invoice_buyer_code, "field 'tvInvoiceBuyerCode'", TextView.class);
    target.tvInvoiceStatus = Utils.findRequiredViewAsType(source, R.id.tv_invoice_status, "field 'tvInvoiceStatus'", TextView.class);
    target.tvSaleAmount = Utils.findRequiredViewAsType(source, R.id.tv_sale_amount, "field 'tvSaleAmount'", TextView.class);
    target.tvTaxAmount = Utils.findRequiredViewAsType(source, R.id.tv_tax_amount, "field 'tvTaxAmount'", TextView.class);
    target.tvTotaleAmount = Utils.findRequiredViewAsType(source, R.id.tv_totale_amount, "field 'tvTotaleAmount'", TextView.class);
    View view;
    // The description names both the field and the click method, so a missing button reports which
    // binding needed it.
    view = Utils.findRequiredView(source, R.id.btn_retry_print, "field 'btnRetryPrint' and method 'onBtnRetryPrint'");
    target.btnRetryPrint = Utils.castView(view, R.id.btn_retry_print, "field 'btnRetryPrint'", Button.class);
    btnRetryPrintView = view;
    // DebouncingOnClickListener lets through one click and ignores further clicks until the click
    // gate reopens, so a quick double tap runs onBtnRetryPrint once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnRetryPrint();
      }
    });
    target.viewInvoiceCancel = Utils.findRequiredView(source, R.id.view_invoice_cancel, "field 'viewInvoiceCancel'");
    target.tvInvoiceCancelTime = Utils.findRequiredViewAsType(source, R.id.tv_invoice_cancel_time, "field 'tvInvoiceCancelTime'", TextView.class);
    target.tvInvoiceCancelReason = Utils.findRequiredViewAsType(source, R.id.tv_invoice_cancel_reason, "field 'tvInvoiceCancelReason'", TextView.class);
    target.viewDonateMark = Utils.findRequiredView(source, R.id.view_donate_mark, "field 'viewDonateMark'");
    target.tvDonateMarkName = Utils.findRequiredViewAsType(source, R.id.tv_donate_mark_name, "field 'tvDonateMarkName'", TextView.class);
    target.tvDonateMarkCode = Utils.findRequiredViewAsType(source, R.id.tv_donate_mark_code, "field 'tvDonateMarkCode'", TextView.class);
    target.viewUpdateFailReason = Utils.findRequiredView(source, R.id.view_update_fail_reason, "field 'viewUpdateFailReason'");
    target.tvUpdateFailReason = Utils.findRequiredViewAsType(source, R.id.tv_update_fail_reason, "field 'tvUpdateFailReason'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeat call throws instead of silently doing
    // nothing.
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

    // The listener is removed so that the button no longer holds a reference back to the fragment.
    btnRetryPrintView.setOnClickListener(null);
    btnRetryPrintView = null;

    this.target = null;
  }
}
