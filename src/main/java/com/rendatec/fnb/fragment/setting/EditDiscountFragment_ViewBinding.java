/*
 * Links the discount editor's widgets to its fields and sends save-button clicks to
 * onBtnSaveClick; unbind reverses this. The binder is built on the inflated layout, and unbind may
 * run only once, since a second call throws.
 */
package com.rendatec.fnb.fragment.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

/**
 * Holds the fragment until unbind so the click listener can reach it.
 */
public class EditDiscountFragment_ViewBinding<T extends EditDiscountFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach its click listener.
   */
  private View saveView;

  @UiThread
  public EditDiscountFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the layout or has
    // another view type, so layout and field types must match.
    target.editDiscountName = Utils.findRequiredViewAsType(source, R.id.edit_discount_name, "field 'editDiscountName'", EditText.class);
    target.cbDiscountPrice = Utils.findRequiredViewAsType(source, R.id.cb_discount_price, "field 'cbDiscountPrice'", RadioButton.class);
    target.cbDiscountPercent = Utils.findRequiredViewAsType(source, R.id.cb_discount_percent, "field 'cbDiscountPercent'", RadioButton.class);
    target.viewModifyPrice = Utils.findRequiredViewAsType(source, R.id.view_modify_price, "field 'viewModifyPrice'", LinearLayout.class);
    target.cbDiscount = Utils.findRequiredViewAsType(source, R.id.cb_discount, "field 'cbDiscount'", RadioButton.class);
    target.cbAddPrice = Utils.findRequiredViewAsType(source, R.id.cb_add_price, "field 'cbAddPrice'", RadioButton.class);
    target.editModifyDelPrice = Utils.findRequiredViewAsType(source, R.id.edit_modify_del_price, "field 'editModifyDelPrice'", EditText.class);
    target.tvModifySymbol = Utils.findRequiredViewAsType(source, R.id.tv_modify_symbol, "field 'tvModifySymbol'", TextView.class);
    target.viewModifyPercent = Utils.findRequiredViewAsType(source, R.id.view_modify_percent, "field 'viewModifyPercent'", LinearLayout.class);
    target.editModifyPercent = Utils.findRequiredViewAsType(source, R.id.edit_modify_percent, "field 'editModifyPercent'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onBtnSaveClick'");
    saveView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so fast taps don't
    // each start a save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSaveClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Clearing target at the end marks the binder as spent, so a second call lands on this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Afterward the fragment's view fields are null, which its onDestroy checks before touching
    // the amount field.
    target.editDiscountName = null;
    target.cbDiscountPrice = null;
    target.cbDiscountPercent = null;
    target.viewModifyPrice = null;
    target.cbDiscount = null;
    target.cbAddPrice = null;
    target.editModifyDelPrice = null;
    target.tvModifySymbol = null;
    target.viewModifyPercent = null;
    target.editModifyPercent = null;

    saveView.setOnClickListener(null);
    saveView = null;

    this.target = null;
  }
}
