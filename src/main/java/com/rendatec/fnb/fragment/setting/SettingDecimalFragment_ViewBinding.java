/*
 * Binds SettingDecimalFragment's four radio buttons, two radio groups and the tv2 label to views
 * in its root view. No listeners are set here, because the fragment attaches its own group
 * listeners in initView. unbind therefore only nulls the fields and then the target, and it throws
 * if called twice.
 */
package com.rendatec.fnb.fragment.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class SettingDecimalFragment_ViewBinding<T extends SettingDecimalFragment> implements Unbinder {

    /**
     * Set to null by unbind, and a second unbind checks it and throws.
     */
    protected T target;

    @UiThread
    public SettingDecimalFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails during construction if the id is missing or the view is not of the
        // given class, so the fragment's fields are non-null once the binding is built.
        target.rbSinglePriceInt = Utils.findRequiredViewAsType(source, R.id.rb_single_price_int, "field 'rbSinglePriceInt'", RadioButton.class);
        target.rbSinglePriceOne = Utils.findRequiredViewAsType(source, R.id.rb_single_price_one, "field 'rbSinglePriceOne'", RadioButton.class);
        target.rbTotalPriceInt = Utils.findRequiredViewAsType(source, R.id.rb_total_price_int, "field 'rbTotalPriceInt'", RadioButton.class);
        target.rbTotalPriceOne = Utils.findRequiredViewAsType(source, R.id.rb_total_price_one, "field 'rbTotalPriceOne'", RadioButton.class);
        target.rgSingle = Utils.findRequiredViewAsType(source, R.id.rg_single, "field 'rgSingle'", RadioGroup.class);
        target.rgTotal = Utils.findRequiredViewAsType(source, R.id.rg_total, "field 'rgTotal'", RadioGroup.class);
        target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
    }


    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.rbSinglePriceInt = null;
            target.rbSinglePriceOne = null;
            target.rbTotalPriceInt = null;
            target.rbTotalPriceOne = null;
            target.rgSingle = null;
            target.rgTotal = null;
            target.tv2 = null;
            // Cleared last, since a null target is what marks the binding as released.
            this.target = null;
        }
    }
}
