/*
 * Wires ManageOtherFragment's title, name field, unit label and add button to views found in the
 * fragment's root view, and sends button clicks to the fragment's onBtnAddFoodTypeClick. The
 * constructor fills the fields and sets the listener, and unbind clears them again and can run
 * only once per binding.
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

public class ManageOtherFragment_ViewBinding<T extends ManageOtherFragment> implements Unbinder {

    protected T target;
    /**
     * Kept so that unbind can detach the click listener set on it.
     */
    private View addFoodTypeButton;

    @UiThread
    public ManageOtherFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // The title id comes from the widget library's R class while the other ids come from the
        // app's R class. Each lookup fails at bind time if the view is missing or is of another
        // type.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.editTypeName =  Utils.findRequiredViewAsType(source, com.umeshop.umeserver.R.id.edit_type_name, "field 'editTypeName'", EditText.class);
        target.tvUnit = Utils.findRequiredViewAsType(source, com.umeshop.umeserver.R.id.tv_unit, "field 'tvUnit'", TextView.class);
        addFoodTypeButton = Utils.findRequiredView(source, com.umeshop.umeserver.R.id.btn_add_food_type, "method 'onBtnAddFoodTypeClick'");
        // The debouncing listener drops clicks that arrive before the current click has been
        // handled, so one tap sends one add request.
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
        // A second unbind ends here, because the first unbind sets target to null.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.tvTitle = null;
            target.editTypeName = null;
            target.tvUnit = null;
            addFoodTypeButton.setOnClickListener(null);
            this.addFoodTypeButton = null;
            this.target = null;
        }
    }
}
