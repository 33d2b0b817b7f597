/*
 * Ties the fragment's annotated fields and click handlers to views in its inflated layout. The
 * constructor finds the RecyclerView and both buttons by id, failing when a view is missing or of
 * the wrong type, and sets debounced click listeners that call the fragment's handler methods.
 * unbind undoes all of this and drops the target, so calling it a second time throws
 * IllegalStateException.
 */
package com.rendatec.fnb.fragment.qrcode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class QRCodeManageFragment_ViewBinding<T extends QRCodeManageFragment> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can still detach the listener after the fragment's button field has been
     * nulled.
     */
    private View viewBtnToAddQrcodeDisplay;

    private View viewBtnToAddQrcode;

    @UiThread
    public QRCodeManageFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.rvQrcode = Utils.findRequiredViewAsType(source, R.id.rv_qrcode, "field 'rvQrcode'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_to_add_qrcode_display, "field 'btnToAddQrcodeDisplay' and method 'onBtnToAddQrcodeDisplayClick'");
        target.btnToAddQrcodeDisplay = Utils.castView(view, R.id.btn_to_add_qrcode_display, "field 'btnToAddQrcodeDisplay'", Button.class);
        viewBtnToAddQrcodeDisplay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnToAddQrcodeDisplayClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_to_add_qrcode, "field 'btnToAddQrcode' and method 'onBtnToAddQrcodeClick'");
        target.btnToAddQrcode = Utils.castView(view, R.id.btn_to_add_qrcode, "field 'btnToAddQrcode'", Button.class);
        viewBtnToAddQrcode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnToAddQrcodeClick(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        target.rvQrcode = null;
        target.btnToAddQrcodeDisplay = null;
        target.btnToAddQrcode = null;
        // Removing the listeners stops the buttons from calling into a fragment whose views are
        // being released.
        viewBtnToAddQrcodeDisplay.setOnClickListener(null);
        viewBtnToAddQrcodeDisplay = null;
        viewBtnToAddQrcode.setOnClickListener(null);
        viewBtnToAddQrcode = null;
        this.target = null;
    }
}
