/*
 * Wires PrintInvoiceModifyFragment to its layout. The constructor resolves twelve views by id into
 * the fragment's fields and attaches five debounced click listeners: four call onBtnConfirmClick
 * and one calls onIvQrScanClick. Each view with a listener is also kept in a private field. unbind
 * clears the fragment's view fields, then uses those private fields to detach the listeners, and
 * finally drops the target.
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

public class PrintInvoiceModifyFragment_ViewBinding<T extends PrintInvoiceModifyFragment> implements Unbinder {
    protected T target;

    /**
     * Views that carry listeners are kept here so unbind can remove them, since three of them
     * (confirm, need-invoice and QR scan) have no field on the target.
     */
    private View confirmClickView;
    private View printInvoiceClickView;
    private View printInvoiceDetailClickView;
    private View needInvoiceClickView;
    private View qrScanClickView;

    @UiThread
    public PrintInvoiceModifyFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // A scratch reference, reused for each view that needs a listener, with or without a
        // field.
        View view;
        target.editBuyerCompanyCode = Utils.findRequiredViewAsType(source, R.id.edit_buyer_company_code, "field 'editBuyerCompanyCode'", EditText.class);
        target.ivNeedInvoice = Utils.findRequiredViewAsType(source, R.id.iv_need_invoice, "field 'ivNeedInvoice'", ImageView.class);
        target.ivPrintInvoice = Utils.findRequiredViewAsType(source, R.id.iv_print_invoice, "field 'ivPrintInvoice'", ImageView.class);
        target.ivPrintInvoiceDetail = Utils.findRequiredViewAsType(source, R.id.iv_print_invoice_detail, "field 'ivPrintInvoiceDetail'", ImageView.class);
        target.rbDevice = Utils.findRequiredViewAsType(source, R.id.rb_device, "field 'rbDevice'", RadioButton.class);
        target.rbDevice2 = Utils.findRequiredViewAsType(source, R.id.rb_device2, "field 'rbDevice2'", RadioButton.class);
        target.rbLove = Utils.findRequiredViewAsType(source, R.id.rb_love, "field 'rbLove'", RadioButton.class);
        target.rbNone = Utils.findRequiredViewAsType(source, R.id.rb_none, "field 'rbNone'", RadioButton.class);
        target.editValue = Utils.findRequiredViewAsType(source, R.id.edit_value, "field 'editValue'", EditText.class);
        // findRequiredView throws if the id is missing, and castView checks the view's type before
        // it is assigned to the field.
        view = Utils.findRequiredView(source, R.id.view_print_invoice, "field 'viewPrintInvoice' and method 'onBtnConfirmClick'");
        target.viewPrintInvoice = Utils.castView(view, R.id.view_print_invoice, "field 'viewPrintInvoice'", RelativeLayout.class);
        printInvoiceClickView = view;
        // DebouncingOnClickListener ignores a click that arrives while the previous one is still
        // being debounced, so a fast double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // Four different views share onBtnConfirmClick, and the clicked view passed here
                // is the only thing that tells them apart.
                target.onBtnConfirmClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_print_invoice_detail, "field 'viewPrintInvoiceDetail' and method 'onBtnConfirmClick'");
        target.viewPrintInvoiceDetail = Utils.castView(view, R.id.view_print_invoice_detail, "field 'viewPrintInvoiceDetail'", RelativeLayout.class);
        printInvoiceDetailClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBtnConfirmClick(clicked);
            }
        });
        // viewOtherChoose is bound as a plain View and gets no listener.
        target.viewOtherChoose = Utils.findRequiredView(source, R.id.view_other_choose, "field 'viewOtherChoose'");
        view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onBtnConfirmClick'");
        confirmClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBtnConfirmClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_need_invoice, "method 'onBtnConfirmClick'");
        needInvoiceClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBtnConfirmClick(clicked);
            }
        });
        // The QR scan icon is the only view routed to onIvQrScanClick.
        view = Utils.findRequiredView(source, R.id.iv_qr_scan, "method 'onIvQrScanClick'");
        qrScanClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onIvQrScanClick(clicked);
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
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

        // Removing the listeners stops these views from keeping the fragment reachable through the
        // target the listeners captured.
        printInvoiceClickView.setOnClickListener(null);
        printInvoiceClickView = null;
        printInvoiceDetailClickView.setOnClickListener(null);
        printInvoiceDetailClickView = null;
        confirmClickView.setOnClickListener(null);
        confirmClickView = null;
        needInvoiceClickView.setOnClickListener(null);
        needInvoiceClickView = null;
        qrScanClickView.setOnClickListener(null);
        qrScanClickView = null;

        // Cleared last, so a repeated unbind hits the check above.
        this.target = null;
    }
}
