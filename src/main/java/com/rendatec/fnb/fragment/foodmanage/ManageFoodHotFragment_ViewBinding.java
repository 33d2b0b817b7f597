/*
 * ButterKnife view binding: the constructor looks up the list and button in the inflated layout
 * and assigns them to the fragment. Button clicks pass through a DebouncingOnClickListener to
 * onBtnToAddFoodTypeClick, and unbind reverses all of it.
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

public class ManageFoodHotFragment_ViewBinding<T extends ManageFoodHotFragment> implements Unbinder {
    protected T target;

    private View btnToAddFoodTypeView;

    @UiThread
    public ManageFoodHotFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.rvFoodType = Utils.findRequiredViewAsType(source, R.id.rv_food_type, "field 'rvFoodType'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.btn_to_add_food_type, "field 'btnToAddFoodType' and method 'onBtnToAddFoodTypeClick'");
        target.btnToAddFoodType = Utils.castView(view, R.id.btn_to_add_food_type, "field 'btnToAddFoodType'", Button.class);
        // The button view is kept so unbind can detach its click listener.
        btnToAddFoodTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnToAddFoodTypeClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Unbinding works once, because target is set to null at the end and a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rvFoodType = null;
        target.btnToAddFoodType = null;

        btnToAddFoodTypeView.setOnClickListener(null);
        btnToAddFoodTypeView = null;

        this.target = null;
    }
}
