/*
 * Binds the item form's name, price and count fields, and routes clicks on the confirm button to
 * `onBtnAddFoodFormatItemTypeClick`. Every lookup is required, so binding fails at once if the
 * layout lacks an id. `unbind` nulls the fields, detaches the listener and clears the target, so
 * it may be called only once.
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

public class EditFoodFormatTypeItemFragment_ViewBinding<T extends EditFoodFormatTypeItemFragment> implements Unbinder {
  protected T target;

  /**
   * Stored so the listener can be removed in `unbind`.
   */
  private View viewBtnAddFoodFormatItemType;

  @UiThread
  public EditFoodFormatTypeItemFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.editTypeName = Utils.findRequiredViewAsType(source, R.id.edit_type_name, "field 'editTypeName'", EditText.class);
    target.editPrice = Utils.findRequiredViewAsType(source, R.id.edit_price, "field 'editPrice'", EditText.class);
    target.editCount = Utils.findRequiredViewAsType(source, R.id.edit_count, "field 'editCount'", EditText.class);
    // The button is looked up only to attach the click, not as a field.
    view = Utils.findRequiredView(source, R.id.btn_add_food_format_item_type, "method 'onBtnAddFoodFormatItemTypeClick'");
    viewBtnAddFoodFormatItemType = view;
    // Rapid repeat taps are debounced before they reach the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBtnAddFoodFormatItemTypeClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editTypeName = null;
    target.editPrice = null;
    target.editCount = null;

    viewBtnAddFoodFormatItemType.setOnClickListener(null);
    viewBtnAddFoodFormatItemType = null;

    this.target = null;
  }
}
