/*
 * Connects ChoosePackageItemFoodFragment to its layout. The constructor finds each required view
 * by id, stores it in the matching fragment field, and gives the confirm button a debounced click
 * listener that calls onBtnToAddFoodClick; unbind clears those fields and the listener again.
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

public class ChoosePackageItemFoodFragment_ViewBinding<T extends ChoosePackageItemFoodFragment> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can detach the click listener from the confirm button.
     */
    private View addFoodView;

    @UiThread
    public ChoosePackageItemFoodFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.rvFoodType = Utils.findRequiredViewAsType(source, R.id.rv_food_type, "field 'rvFoodType'", RecyclerView.class);
        target.rvFoods = Utils.findRequiredViewAsType(source, R.id.rv_foods, "field 'rvFoods'", RecyclerView.class);
        target.tvRemind = Utils.findRequiredViewAsType(source, R.id.tv_remind, "field 'tvRemind'", TextView.class);
        target.btnToAddPackage = Utils.findRequiredViewAsType(source, R.id.btn_to_add_package, "field 'btnToAddPackage'", Button.class);
        view = Utils.findRequiredView(source, R.id.btn_to_add_food, "field 'btnToAddFood' and method 'onBtnToAddFoodClick'");
        target.btnToAddFood = Utils.castView(view, R.id.btn_to_add_food, "field 'btnToAddFood'", Button.class);
        addFoodView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnToAddFoodClick(v);
            }
        });
        // The divider id comes from a different R class than the ids of the other views.
        target.vLine = Utils.findRequiredView(source, me.winds.widget.R.id.v_line, "field 'vLine'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call to unbind throws, because target is cleared at the end of the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rvFoodType = null;
        target.rvFoods = null;
        target.tvRemind = null;
        target.btnToAddPackage = null;
        target.btnToAddFood = null;
        target.vLine = null;

        // Detaching the listener keeps later clicks from reaching a fragment whose view fields are
        // now null.
        addFoodView.setOnClickListener(null);
        addFoodView = null;

        this.target = null;
    }
}
