/*
 * Connects the invoice-setting screen's views to PrintInvoiceSettingFragment and releases them
 * again, through ButterKnife's Unbinder. The constructor looks up each view in the source layout
 * and stores it on the target's fields. It also attaches the click listeners and keeps each
 * clicked view in a field of its own, so unbind can detach the listener later. Construct this on
 * the UI thread. unbind works once per instance and nulls target at the end.
 */
package com.rendatec.fnb.fragment.invoice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class PrintInvoiceSettingFragment_ViewBinding<T extends PrintInvoiceSettingFragment> implements Unbinder {
    /**
     * Set in the constructor and nulled at the end of unbind. A null value marks this binding as
     * already released.
     */
    protected T target;

    /**
     * Held only so unbind can remove the confirm button's listener, because the fragment has no
     * field for this view.
     */
    private View confirmButton;

    private View needInvoiceView;

    private View qrScanView;

    private View printInvoiceDetailView;

    private View printInvoiceView;

    @UiThread
    public PrintInvoiceSettingFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each lookup throws IllegalStateException naming the quoted field when the id is missing
        // from source. A layout that lacks one of these views therefore fails here, not later
        // inside the fragment.
        target.editBuyerCompanyCode = Utils.findRequiredViewAsType(source, R.id.edit_buyer_company_code, "field 'editBuyerCompanyCode'", EditText.class);
        target.ivNeedInvoice = Utils.findRequiredViewAsType(source, R.id.iv_need_invoice, "field 'ivNeedInvoice'", ImageView.class);
        target.ivPrintInvoice = Utils.findRequiredViewAsType(source, R.id.iv_print_invoice, "field 'ivPrintInvoice'", ImageView.class);
        target.ivPrintInvoiceDetail = Utils.findRequiredViewAsType(source, R.id.iv_print_invoice_detail, "field 'ivPrintInvoiceDetail'", ImageView.class);
        target.rbDevice = Utils.findRequiredViewAsType(source, R.id.rb_device, "field 'rbDevice'", RadioButton.class);
        target.rbDevice2 = Utils.findRequiredViewAsType(source, R.id.rb_device2, "field 'rbDevice2'", RadioButton.class);
        target.rbLove = Utils.findRequiredViewAsType(source, R.id.rb_love, "field 'rbLove'", RadioButton.class);
        target.rbNone = Utils.findRequiredViewAsType(source, R.id.rb_none, "field 'rbNone'", RadioButton.class);
        target.editValue = Utils.findRequiredViewAsType(source, R.id.edit_value, "field 'editValue'", EditText.class);
        // A view that both fills a field and takes a click is fetched once as a plain View and
        // then cast to RelativeLayout. The same instance then serves as the field and as the
        // listener host.
        view = Utils.findRequiredView(source, R.id.view_print_invoice, "field 'viewPrintInvoice' and method 'onBtnConfirmClick'");
        target.viewPrintInvoice = Utils.castView(view, R.id.view_print_invoice, "field 'viewPrintInvoice'", RelativeLayout.class);
        printInvoiceView = view;
        // The debouncing listener ignores further clicks on any debounced view until the main
        // thread has run its queued re-enable step. A quick double tap therefore calls the handler
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnConfirmClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_print_invoice_detail, "field 'viewPrintInvoiceDetail' and method 'onBtnConfirmClick'");
        target.viewPrintInvoiceDetail = Utils.castView(view, R.id.view_print_invoice_detail, "field 'viewPrintInvoiceDetail'", RelativeLayout.class);
        printInvoiceDetailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnConfirmClick(v);
            }
        });
        target.viewOtherChoose = Utils.findRequiredView(source, R.id.view_other_choose, "field 'viewOtherChoose'");
        // The confirm button, the need-invoice row and both print rows all go to
        // onBtnConfirmClick. That one method receives the tapped view as its argument.
        view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onBtnConfirmClick'");
        confirmButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnConfirmClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_need_invoice, "method 'onBtnConfirmClick'");
        needInvoiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnConfirmClick(v);
            }
        });
        // The scan icon is the only view here routed to onIvQrScanClick.
        view = Utils.findRequiredView(source, R.id.iv_qr_scan, "method 'onIvQrScanClick'");
        qrScanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onIvQrScanClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind on the same instance lands here, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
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

        // Listeners are detached before the references are dropped. Otherwise the views would keep
        // the anonymous listeners, which capture target.
        printInvoiceView.setOnClickListener(null);
        printInvoiceView = null;
        printInvoiceDetailView.setOnClickListener(null);
        printInvoiceDetailView = null;
        confirmButton.setOnClickListener(null);
        confirmButton = null;
        needInvoiceView.setOnClickListener(null);
        needInvoiceView = null;
        qrScanView.setOnClickListener(null);
        qrScanView = null;

        this.target = null;
    }
}
