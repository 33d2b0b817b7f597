/*
 * Binds ManageShopAddressFragment's title and address field to views in its root view, and sends
 * save-button clicks to onBtnAddFoodTypeClick. unbind reverses this once and throws if it is
 * called again.
 */
package com.rendatec.fnb.fragment.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.winds.widget.R;

public class ManageShopAddressFragment_ViewBinding<T extends ManageShopAddressFragment> implements Unbinder {
    protected T target;
    /**
     * Held only so that unbind can remove its click listener.
     */
    private View addFoodTypeButton;

    @UiThread
    public ManageShopAddressFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // The title id comes from the widget library's R class while the field and button ids come
        // from the app's R class. A missing view makes the binding fail during construction.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.editTypeName =  Utils.findRequiredViewAsType(source, com.umeshop.umeserver.R.id.edit_type_name, "field 'editTypeName'", EditText.class);
        addFoodTypeButton = Utils.findRequiredView(source, com.umeshop.umeserver.R.id.btn_add_food_type, "method 'onBtnAddFoodTypeClick'");
        // The listener is debounced, so clicks that arrive before the current one has been handled
        // are dropped, which limits duplicate save requests.
        addFoodTypeButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onBtnAddFoodTypeClick(clickedView);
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
            target.tvTitle = null;
            target.editTypeName = null;
            addFoodTypeButton.setOnClickListener(null);
            this.addFoodTypeButton = null;
            this.target = null;
        }
    }
}
