/*
 * Binds OpenCode39PrintFragment's barcode toggle image and sends clicks on the surrounding row
 * view to onCi1Click. unbind clears both once and throws if it is called a second time.
 */
package com.rendatec.fnb.fragment.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class OpenCode39PrintFragment_ViewBinding<T extends OpenCode39PrintFragment> implements Unbinder {
    protected T target;
    /**
     * Clicks come from this row view and not from the toggle image itself. It is kept so that
     * unbind can detach the listener.
     */
    private View viewPrintBarCode;

    @UiThread
    public OpenCode39PrintFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.cbPrintBarCode = Utils.findRequiredViewAsType(source, R.id.cb_print_bar_code, "field 'cbPrintBarCode'", ImageView.class);
        viewPrintBarCode = Utils.findRequiredView(source, R.id.view_print_bar_code, "method 'onCi1Click'");
        // Clicks that arrive before the previous click has been handled are dropped, so a quick
        // double tap does not flip and save the toggle twice.
        viewPrintBarCode.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCi1Click(clickedView);
            }
        });
    }



    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.cbPrintBarCode = null;
            viewPrintBarCode.setOnClickListener(null);
            this.viewPrintBarCode = null;
            this.target = null;
        }
    }
}
