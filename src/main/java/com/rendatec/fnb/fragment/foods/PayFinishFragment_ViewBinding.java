/*
 * Links the payment-finish fragment's seventeen view fields and seven clickable views to its
 * layout by id. Four views, tvDealInvoice, viewPrintInvoice, viewPrintInvoiceDetail and
 * viewNeedInvoice, all call onBtnConfirmClick, so that method has to tell them apart by the view
 * it receives. The other three handlers each have their own view. viewNeedInvoice, tvToAddOrder
 * and ivQrScan get listeners but no field. Every click goes through a debouncing listener. unbind
 * nulls all fields, detaches all seven listeners and clears the target, and a second unbind
 * throws.
 */
package com.rendatec.fnb.fragment.foods;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class PayFinishFragment_ViewBinding<T extends PayFinishFragment> implements Unbinder {
  protected T target;

  /**
   * The clickable views are held here only so unbind can detach their listeners, since some of
   * them have no field on the fragment.
   */
  private View tvDealInvoiceView;

  private View tvToOrderDetailView;

  private View viewPrintInvoiceView;

  private View viewPrintInvoiceDetailView;

  private View viewNeedInvoiceView;

  private View tvToAddOrderView;

  private View ivQrScanView;

  @UiThread
  public PayFinishFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvNeedToPay = Utils.findRequiredViewAsType(source, R.id.tv_need_to_pay, "field 'tvNeedToPay'", TextView.class);
    // A view that is both a field and a click source is looked up once; castView then checks its
    // type, and its error message names only the field.
    view = Utils.findRequiredView(source, R.id.tv_deal_invoice, "field 'tvDealInvoice' and method 'onBtnConfirmClick'");
    target.tvDealInvoice = Utils.castView(view, R.id.tv_deal_invoice, "field 'tvDealInvoice'", TextView.class);
    tvDealInvoiceView = view;
    // Clicks are forwarded with the clicked view, which onBtnConfirmClick needs to tell its four
    // sources apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnConfirmClick(p0);
      }
    });
    target.tvNoPay = Utils.findRequiredViewAsType(source, R.id.tv_no_pay, "field 'tvNoPay'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_to_order_detail, "field 'tvToOrderDetail' and method 'onTvToOrderDetailClick'");
    target.tvToOrderDetail = Utils.castView(view, R.id.tv_to_order_detail, "field 'tvToOrderDetail'", TextView.class);
    tvToOrderDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvToOrderDetailClick(p0);
      }
    });
    target.viewInvoice = Utils.findRequiredView(source, R.id.view_invoice, "field 'viewInvoice'");
    target.editBuyerCompanyCode = Utils.findRequiredViewAsType(source, R.id.edit_buyer_company_code, "field 'editBuyerCompanyCode'", EditText.class);
    target.ivNeedInvoice = Utils.findRequiredViewAsType(source, R.id.iv_need_invoice, "field 'ivNeedInvoice'", ImageView.class);
    target.ivPrintInvoice = Utils.findRequiredViewAsType(source, R.id.iv_print_invoice, "field 'ivPrintInvoice'", ImageView.class);
    target.ivPrintInvoiceDetail = Utils.findRequiredViewAsType(source, R.id.iv_print_invoice_detail, "field 'ivPrintInvoiceDetail'", ImageView.class);
    target.rbDevice = Utils.findRequiredViewAsType(source, R.id.rb_device, "field 'rbDevice'", RadioButton.class);
    target.rbDevice2 = Utils.findRequiredViewAsType(source, R.id.rb_device2, "field 'rbDevice2'", RadioButton.class);
    target.rbLove = Utils.findRequiredViewAsType(source, R.id.rb_love, "field 'rbLove'", RadioButton.class);
    target.rbNone = Utils.findRequiredViewAsType(source, R.id.rb_none, "field 'rbNone'", RadioButton.class);
    target.editValue = Utils.findRequiredViewAsType(source, R.id.edit_value, "field 'editValue'", EditText.class);
    // The view is cast to RelativeLayout, so a layout change to another type fails at bind time,
    // not later.
    view = Utils.findRequiredView(source, R.id.view_print_invoice, "field 'viewPrintInvoice' and method 'onBtnConfirmClick'");
    target.viewPrintInvoice = Utils.castView(view, R.id.view_print_invoice, "field 'viewPrintInvoice'", RelativeLayout.class);
    viewPrintInvoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnConfirmClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_print_invoice_detail, "field 'viewPrintInvoiceDetail' and method 'onBtnConfirmClick'");
    target.viewPrintInvoiceDetail = Utils.castView(view, R.id.view_print_invoice_detail, "field 'viewPrintInvoiceDetail'", RelativeLayout.class);
    viewPrintInvoiceDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnConfirmClick(p0);
      }
    });
    target.viewOtherChoose = Utils.findRequiredView(source, R.id.view_other_choose, "field 'viewOtherChoose'");
    // Bound for its click only; the fragment keeps no field for this view.
    view = Utils.findRequiredView(source, R.id.view_need_invoice, "method 'onBtnConfirmClick'");
    viewNeedInvoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnConfirmClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_to_add_order, "method 'onTvToAddOrderClick'");
    tvToAddOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvToAddOrderClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_qr_scan, "method 'onIvQrScanClick'");
    ivQrScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvQrScanClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The cleared target marks the binding as spent, so a second unbind throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tvNeedToPay = null;
    target.tvDealInvoice = null;
    target.tvNoPay = null;
    target.tvToOrderDetail = null;
    target.viewInvoice = null;
    target.editBuyerCompanyCode = null;
    target.ivNeedInvoice = null;
    target.ivPrintInvoice = null;
    target.ivPrintInvoiceDetail = null;
    target.rbDevice = null;
    target.rbDevice2 = null;
    target.rbLove = null;
    target.rbNone = null;
    target.editValue = null;
    target.viewPrintInvoice = null;
    target.viewPrintInvoiceDetail = null;
    target.viewOtherChoose = null;

    // Each listener is removed before its reference is dropped, so no view keeps calling into a
    // fragment that is gone.
    tvDealInvoiceView.setOnClickListener(null);
    tvDealInvoiceView = null;
    tvToOrderDetailView.setOnClickListener(null);
    tvToOrderDetailView = null;
    viewPrintInvoiceView.setOnClickListener(null);
    viewPrintInvoiceView = null;
    viewPrintInvoiceDetailView.setOnClickListener(null);
    viewPrintInvoiceDetailView = null;
    viewNeedInvoiceView.setOnClickListener(null);
    viewNeedInvoiceView = null;
    tvToAddOrderView.setOnClickListener(null);
    tvToAddOrderView = null;
    ivQrScanView.setOnClickListener(null);
    ivQrScanView = null;

    this.target = null;
  }
}
