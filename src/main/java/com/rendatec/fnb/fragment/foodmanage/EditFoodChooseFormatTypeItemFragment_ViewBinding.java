/*
 * Binds the checklist fragment's button and recycler view, and routes the button's clicks to
 * `onBtnAddFoodTypeClick`. `unbind` clears the fields and the listener so the fragment stops
 * holding the views. After `unbind`, a second call throws.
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

public class EditFoodChooseFormatTypeItemFragment_ViewBinding<T extends EditFoodChooseFormatTypeItemFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so `unbind` can detach the click listener.
   */
  private View viewBtnToAddFoodType;

  @UiThread
  public EditFoodChooseFormatTypeItemFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One required lookup serves both the field and the click method; `castView` fails if the view
    // is not a `Button`.
    target.btnToAddFoodType = Utils.castView(view = Utils.findRequiredView(source, R.id.btn_to_add_food_type, "field 'btnToAddFoodType' and method 'onBtnAddFoodTypeClick'"), R.id.btn_to_add_food_type, "field 'btnToAddFoodType'", Button.class);
    viewBtnToAddFoodType = view;
    // `DebouncingOnClickListener` filters rapid repeat clicks before they reach the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBtnAddFoodTypeClick(clickedView);
      }
    });
    target.rvFoodType = Utils.findRequiredViewAsType(source, R.id.rv_food_type, "field 'rvFoodType'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end, so a repeat `unbind` lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnToAddFoodType = null;
    target.rvFoodType = null;

    viewBtnToAddFoodType.setOnClickListener(null);
    viewBtnToAddFoodType = null;

    this.target = null;
  }
}
