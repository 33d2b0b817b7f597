/*
 * Connects EditFoodChooseFormatTypeFragment to its layout. The constructor finds each required
 * view by id, stores it in the matching fragment field, and gives the confirm button and the
 * no-format text debounced click listeners that call onBtnAddFoodTypeClick and
 * onTvNoFoodFormatClick; unbind clears the fields and both listeners.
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

public class EditFoodChooseFormatTypeFragment_ViewBinding<T extends EditFoodChooseFormatTypeFragment> implements Unbinder {
    protected T target;

    /**
     * The two clickable views are kept so that unbind can detach their listeners.
     */
    private View addTypeView;
    private View noFormatView;

    @UiThread
    public EditFoodChooseFormatTypeFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.rvFoodType = Utils.findRequiredViewAsType(source, R.id.rv_food_type, "field 'rvFoodType'", RecyclerView.class);
        // findRequiredView fails with a message naming the field and the method when the id is
        // missing from the layout.
        view = Utils.findRequiredView(source, R.id.btn_to_add_food_type, "field 'btnToAddFoodType' and method 'onBtnAddFoodTypeClick'");
        target.btnToAddFoodType = Utils.castView(view, R.id.btn_to_add_food_type, "field 'btnToAddFoodType'", Button.class);
        addTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnAddFoodTypeClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_no_food_format, "field 'tvNoFoodFormat' and method 'onTvNoFoodFormatClick'");
        target.tvNoFoodFormat = Utils.castView(view, R.id.tv_no_food_format, "field 'tvNoFoodFormat'", TextView.class);
        noFormatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTvNoFoodFormatClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws, because target is cleared at the end of the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rvFoodType = null;
        target.btnToAddFoodType = null;
        target.tvNoFoodFormat = null;

        // Detaching both listeners keeps later clicks from reaching a fragment whose view fields
        // are now null.
        addTypeView.setOnClickListener(null);
        addTypeView = null;
        noFormatView.setOnClickListener(null);
        noFormatView = null;

        this.target = null;
    }
}
