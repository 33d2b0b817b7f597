/*
 * ButterKnife view binding: it looks up the two lists, the reminder text and the add-package
 * button and assigns them to the fragment. It also wires the add-package and add-food buttons
 * through DebouncingOnClickListener to their click methods. unbind clears the fragment fields and
 * detaches both listeners, in reverse of what the constructor set up.
 */
package com.rendatec.fnb.fragment.foodmanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class ManageFoodInfoFragment_ViewBinding<T extends ManageFoodInfoFragment> implements Unbinder {
    protected T target;

    private View btnToAddPackageView;
    private View btnToAddFoodView;

    @UiThread
    public ManageFoodInfoFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.rvFoodType = Utils.findRequiredViewAsType(source, R.id.rv_food_type, "field 'rvFoodType'", RecyclerView.class);
        target.rvFoods = Utils.findRequiredViewAsType(source, R.id.rv_foods, "field 'rvFoods'", RecyclerView.class);
        target.tvRemind = Utils.findRequiredViewAsType(source, R.id.tv_remind, "field 'tvRemind'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_to_add_package, "field 'btnToAddPackage' and method 'onBtnToAddPackageClick'");
        target.btnToAddPackage = Utils.castView(view, R.id.btn_to_add_package, "field 'btnToAddPackage'", Button.class);
        // The view is kept so unbind can remove its listener later.
        btnToAddPackageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnToAddPackageClick(v);
            }
        });

        // The add-food button is looked up only for its click handler; the fragment has no field
        // for it, so only the listener is set and later removed.
        view = Utils.findRequiredView(source, R.id.btn_to_add_food, "method 'onBtnToAddFoodClick'");
        btnToAddFoodView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnToAddFoodClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Works once: target is nulled at the end, so a repeated unbind throws instead of touching
        // cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rvFoodType = null;
        target.rvFoods = null;
        target.tvRemind = null;
        target.btnToAddPackage = null;

        // Both click listeners are removed so the buttons no longer hold a reference back to the
        // fragment.
        btnToAddPackageView.setOnClickListener(null);
        btnToAddPackageView = null;
        btnToAddFoodView.setOnClickListener(null);
        btnToAddFoodView = null;

        this.target = null;
    }
}
