/*
 * Binds the category screen's name field, and attaches a debouncing listener to the add button
 * that forwards taps to onBtnAddFoodTypeClick; unbind clears both. The button is held only in a
 * private field, so unbind can still reach it to detach the listener.
 */
package com.rendatec.fnb.fragment.foodmanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class EditFoodTypeFragment_ViewBinding<T extends EditFoodTypeFragment> implements Unbinder {
  protected T target;

  private View btnAddFoodType;

  @UiThread
  public EditFoodTypeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.editTypeName = Utils.findRequiredViewAsType(source, R.id.edit_type_name, "field 'editTypeName'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_add_food_type, "method 'onBtnAddFoodTypeClick'");
    btnAddFoodType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnAddFoodTypeClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target was set to null by the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editTypeName = null;

    btnAddFoodType.setOnClickListener(null);
    btnAddFoodType = null;

    this.target = null;
  }
}
