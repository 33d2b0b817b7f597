/*
 * Connects ManageFoodFormatTypeFragment to its layout. The constructor finds the RecyclerView and
 * the add button by id, failing if either is absent, and routes debounced button clicks to
 * onBtnToAddFoodTypeClick. unbind reverses this by nulling the fragment's view fields and removing
 * the listener, and may run only once.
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

public class ManageFoodFormatTypeFragment_ViewBinding<T extends ManageFoodFormatTypeFragment> implements Unbinder {
  protected T target;

  private View viewBtnToAddFoodType;

  @UiThread
  public ManageFoodFormatTypeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rvFoodType = Utils.findRequiredViewAsType(source, R.id.rv_food_type, "field 'rvFoodType'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_to_add_food_type, "field 'btnToAddFoodType' and method 'onBtnToAddFoodTypeClick'");
    target.btnToAddFoodType = Utils.castView(view, R.id.btn_to_add_food_type, "field 'btnToAddFoodType'", Button.class);
    // The button is kept here so unbind can detach its listener after the fragment's field is
    // cleared.
    viewBtnToAddFoodType = view;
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
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvFoodType = null;
    target.btnToAddFoodType = null;

    viewBtnToAddFoodType.setOnClickListener(null);
    viewBtnToAddFoodType = null;

    this.target = null;
  }
}
