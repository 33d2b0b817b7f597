/*
 * Connects the print settings screen's four switch images to the fragment's fields and sends taps
 * on the four surrounding rows to onViewClick. The constructor runs against an inflated layout;
 * unbind clears the fields and listeners and may be called only once.
 */
package com.rendatec.fnb.fragment.setting.invoice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class SettingInvoicePrintFragment_ViewBinding<T extends SettingInvoicePrintFragment>
    implements Unbinder {
  protected T target;

  private View ticketView;

  private View needInvoiceView;

  private View printInvoiceView;

  private View printInvoiceDetailView;

  @UiThread public SettingInvoicePrintFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Images are bound as fields only; taps come from the separate row views, and each row is kept
    // so unbind can remove its listener. A missing id throws with the given description.
    target.ivTicket = Utils.findRequiredViewAsType(source, R.id.iv_ticket, "field 'ivTicket'", ImageView.class);
    target.ivNeedInvoice = Utils.findRequiredViewAsType(source, R.id.iv_need_invoice, "field 'ivNeedInvoice'", ImageView.class);
    target.ivPrintInvoice = Utils.findRequiredViewAsType(source, R.id.iv_print_invoice, "field 'ivPrintInvoice'", ImageView.class);
    target.ivPrintInvoiceDetail = Utils.findRequiredViewAsType(source, R.id.iv_print_invoice_detail, "field 'ivPrintInvoiceDetail'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.view_ticket, "method 'onViewClick'");
    ticketView = view;
    // Debounced: a repeat tap is ignored until the main thread has handled the current one, so a
    // quick double tap flips a switch only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_need_invoice, "method 'onViewClick'");
    needInvoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_print_invoice, "method 'onViewClick'");
    printInvoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_print_invoice_detail, "method 'onViewClick'");
    printInvoiceDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override @CallSuper public void unbind() {
    T target = this.target;
    // Throws when called a second time, since target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivTicket = null;
    target.ivNeedInvoice = null;
    target.ivPrintInvoice = null;
    target.ivPrintInvoiceDetail = null;

    ticketView.setOnClickListener(null);
    ticketView = null;
    needInvoiceView.setOnClickListener(null);
    needInvoiceView = null;
    printInvoiceView.setOnClickListener(null);
    printInvoiceView = null;
    printInvoiceDetailView.setOnClickListener(null);
    printInvoiceDetailView = null;

    this.target = null;
  }
}
