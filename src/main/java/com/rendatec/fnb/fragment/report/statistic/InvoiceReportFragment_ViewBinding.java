/*
 * Butter Knife binding for the invoice report: the constructor looks up six required TextViews
 * (four totals and the begin and end time labels) in the source view and assigns them to the
 * target's fields, and unbind nulls each of them and then drops the target.
 */
package com.rendatec.fnb.fragment.report.statistic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class InvoiceReportFragment_ViewBinding<T extends InvoiceReportFragment> implements Unbinder {
  protected T target;

  @UiThread
  public InvoiceReportFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if a view id is absent or has the wrong type, and the quoted
    // field name is used in that error message.
    target.tvInvoiceUsingCount = Utils.findRequiredViewAsType(source, R.id.tv_invoice_using_count, "field 'tvInvoiceUsingCount'", TextView.class);
    target.tvInvoiceUsingAmount = Utils.findRequiredViewAsType(source, R.id.tv_invoice_using_amount, "field 'tvInvoiceUsingAmount'", TextView.class);
    target.tvInvoiceCancelCount = Utils.findRequiredViewAsType(source, R.id.tv_invoice_cancel_count, "field 'tvInvoiceCancelCount'", TextView.class);
    target.tvInvoiceCancelAmount = Utils.findRequiredViewAsType(source, R.id.tv_invoice_cancel_amount, "field 'tvInvoiceCancelAmount'", TextView.class);
    target.tvBegintime = Utils.findRequiredViewAsType(source, R.id.tv_begintime, "field 'tvBegintime'", TextView.class);
    target.tvEndtime = Utils.findRequiredViewAsType(source, R.id.tv_endtime, "field 'tvEndtime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A cleared target means unbind already ran once, so a second call throws rather than passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field stops the fragment from holding views after its layout is gone; any use
    // of them after this point sees null.
    target.tvInvoiceUsingCount = null;
    target.tvInvoiceUsingAmount = null;
    target.tvInvoiceCancelCount = null;
    target.tvInvoiceCancelAmount = null;
    target.tvBegintime = null;
    target.tvEndtime = null;

    this.target = null;
  }
}
