/*
 * Connects ManageFoodFormatTypeItemFragment to its layout. The constructor finds the add button
 * and the RecyclerView by id, failing if either is missing, and sends debounced button clicks to
 * onBtnAddFoodTypeClick. unbind clears both view fields and the button listener, and throws if run
 * a second time.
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

public class ManageFoodFormatTypeItemFragment_ViewBinding<T extends ManageFoodFormatTypeItemFragment> implements Unbinder {
  protected T target;

  private View viewBtnToAddFoodType;

  @UiThread
  public ManageFoodFormatTypeItemFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_to_add_food_type, "field 'btnToAddFoodType' and method 'onBtnAddFoodTypeClick'");
    target.btnToAddFoodType = Utils.castView(view, R.id.btn_to_add_food_type, "field 'btnToAddFoodType'", Button.class);
    // Kept so unbind can remove the listener after the fragment's field is nulled.
    viewBtnToAddFoodType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnAddFoodTypeClick(v);
      }
    });
    target.rvFoodType = Utils.findRequiredViewAsType(source, R.id.rv_food_type, "field 'rvFoodType'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnToAddFoodType = null;
    target.rvFoodType = null;

    viewBtnToAddFoodType.setOnClickListener(null);
    viewBtnToAddFoodType = null;

    this.target = null;
  }
}
