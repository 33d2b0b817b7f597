/*
 * Binds the category form's title, two text fields and checkbox, and sends clicks on the add
 * button to `onBtnAddFoodTypeClick`. `unbind` nulls every bound field, detaches the listener and
 * marks the binding cleared. Each lookup is required, so a layout missing any of these ids fails
 * while binding rather than later.
 */
package com.rendatec.fnb.fragment.foodmanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class EditFoodFormatTypeFragment_ViewBinding<T extends EditFoodFormatTypeFragment> implements Unbinder {
  protected T target;

  /**
   * Held only so `unbind` can remove its listener.
   */
  private View viewBtnAddFoodType;

  @UiThread
  public EditFoodFormatTypeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The title id comes from the widget library's resource class, not the app's.
    target.tvTitle = Utils.findRequiredViewAsType(source, me.winds.widget.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.editTypeName = Utils.findRequiredViewAsType(source, R.id.edit_type_name, "field 'editTypeName'", EditText.class);
    target.editTypeName2 = Utils.findRequiredViewAsType(source, R.id.edit_type_name2, "field 'editTypeName2'", EditText.class);
    target.rbHaveToCheck = Utils.findRequiredViewAsType(source, R.id.rb_have_to_check, "field 'rbHaveToCheck'", CheckBox.class);
    // The button is bound only for its click, not to a field.
    view = Utils.findRequiredView(source, R.id.btn_add_food_type, "method 'onBtnAddFoodTypeClick'");
    viewBtnAddFoodType = view;
    // The debouncing listener drops rapid repeat taps, so one tap sends one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBtnAddFoodTypeClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second `unbind` throws, because the target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.editTypeName = null;
    target.editTypeName2 = null;
    target.rbHaveToCheck = null;

    viewBtnAddFoodType.setOnClickListener(null);
    viewBtnAddFoodType = null;

    this.target = null;
  }
}
