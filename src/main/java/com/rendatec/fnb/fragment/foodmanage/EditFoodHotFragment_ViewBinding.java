/*
 * Binds the category list, product list and confirm button of EditFoodHotFragment from the
 * inflated layout, and routes the button's clicks to onBtnToAddFoodClick through a debouncing
 * listener; unbind detaches that listener and clears the fields.
 */
package com.rendatec.fnb.fragment.foodmanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class EditFoodHotFragment_ViewBinding<T extends EditFoodHotFragment> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the click listener from the same view it was set on.
     */
    private View btnConfirmView;

    @UiThread
    public EditFoodHotFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.rvFoodType = Utils.findRequiredViewAsType(source, R.id.rv_food_type, "field 'rvFoodType'", RecyclerView.class);
        target.rvFoods = Utils.findRequiredViewAsType(source, R.id.rv_foods, "field 'rvFoods'", RecyclerView.class);
        View view;
        // findRequiredView fails with this description when the layout lacks the id, naming both
        // the field and the click method that need it.
        view = Utils.findRequiredView(source, R.id.btn_to_add_food, "field 'btnConfirm' and method 'onBtnToAddFoodClick'");
        target.btnConfirm = Utils.castView(view, R.id.btn_to_add_food, "field 'btnConfirm'", Button.class);
        btnConfirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnToAddFoodClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws because target was already set to null at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.rvFoodType = null;
        target.rvFoods = null;
        target.btnConfirm = null;

        btnConfirmView.setOnClickListener(null);
        btnConfirmView = null;


        this.target = null;
    }
}
