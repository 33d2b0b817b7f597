/*
 * Binds the fragment's list and add button from its inflated view into its fields, and sends
 * add-button clicks through a debouncing listener to onBtnToAddFoodTypeClick. unbind undoes both
 * and nulls the target, so a second call throws.
 */
package com.rendatec.fnb.fragment.foodmanage.timemenu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class ManageFoodTimeMenuFragment_ViewBinding<T extends ManageFoodTimeMenuFragment> implements Unbinder {
  protected T target;

  private View btnToAddFoodTypeView;

  @UiThread
  public ManageFoodTimeMenuFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rvFoodType = Utils.findRequiredViewAsType(source, R.id.rv_food_type, "field 'rvFoodType'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_to_add_food_type, "field 'btnToAddFoodType' and method 'onBtnToAddFoodTypeClick'");
    target.btnToAddFoodType = Utils.castView(view, R.id.btn_to_add_food_type, "field 'btnToAddFoodType'", Button.class);
    btnToAddFoodTypeView = view;
    // Debouncing drops a repeat click that arrives before the previous one is released, so a quick
    // double tap opens one editor, not two.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.rvFoodType = null;
    target.btnToAddFoodType = null;

    // The listener is removed through the saved view because the fragment's own field was already
    // nulled above.
    btnToAddFoodTypeView.setOnClickListener(null);
    btnToAddFoodTypeView = null;

    this.target = null;
  }
}
