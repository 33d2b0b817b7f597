/*
 * Looks up the order-preview views by id in source and assigns them to the fragment's fields. Four
 * of them, the desktop number item, the user-count row, the submit button and the whole-order
 * discount button, are also wired to handler methods through debouncing click listeners. Each
 * click-bound view is kept in a private field so unbind can detach its listener. unbind nulls
 * every bound field in target, then the listeners, then target itself, and a second unbind throws
 * IllegalStateException.
 */
package com.rendatec.fnb.fragment.foods;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

public class FoodOrderPreviewFragment_ViewBinding<T extends FoodOrderPreviewFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks that the bindings were cleared.
   */
  protected T target;

  /**
   * This field and the next three keep each click-bound view, so unbind can detach its listener
   * after the target's fields are nulled.
   */
  private View commonItemDesktopNumberView;

  private View viewUserCountView;

  private View btnSubmitOrderView;

  private View btnAllDiscountView;

  @UiThread
  public FoodOrderPreviewFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from source or the view is not of the given
    // class, and the message names the field.
    target.rvFoodList = Utils.findRequiredViewAsType(source, R.id.rv_food_list, "field 'rvFoodList'", RecyclerView.class);
    // The description names both the field and the method, so a missing view's error names
    // everything that depends on it.
    view = Utils.findRequiredView(source, R.id.common_item_desktop_number, "field 'commonItemDesktopNumber' and method 'onCommonItemDesktopNumberClick'");
    target.commonItemDesktopNumber = Utils.castView(view, R.id.common_item_desktop_number, "field 'commonItemDesktopNumber'", CommonItem.class);
    commonItemDesktopNumberView = view;
    // Clicks reach the handler only through the debouncer, so a rapid second tap on the desktop
    // number is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommonItemDesktopNumberClick(v);
      }
    });
    target.tvFoodOrderDetailFoodCount = Utils.findRequiredViewAsType(source, R.id.tv_food_order_detail_food_count, "field 'tvFoodOrderDetailFoodCount'", TextView.class);
    target.tvDesktopCost = Utils.findRequiredViewAsType(source, R.id.tv_desktop_cost, "field 'tvDesktopCost'", TextView.class);
    // Bound without a class, so any View type in the layout satisfies it.
    target.viewDesktopCost = Utils.findRequiredView(source, R.id.view_desktop_coast, "field 'viewDesktopCost'");
    target.viewServiceCost = Utils.findRequiredView(source, R.id.view_service_cost, "field 'viewServiceCost'");
    target.tvServiceCost = Utils.findRequiredViewAsType(source, R.id.tv_service_cost, "field 'tvServiceCost'", TextView.class);
    target.tvCostCount = Utils.findRequiredViewAsType(source, R.id.tv_cost_count, "field 'tvCostCount'", TextView.class);
    target.rbBringOut = Utils.findRequiredViewAsType(source, R.id.rb_bring_out, "field 'rbBringOut'", RadioButton.class);
    target.rbAtRoom = Utils.findRequiredViewAsType(source, R.id.rb_at_room, "field 'rbAtRoom'", RadioButton.class);
    target.editUserRemark = Utils.findRequiredViewAsType(source, R.id.edit_user_remark, "field 'editUserRemark'", EditText.class);
    target.tvUserCount = Utils.findRequiredViewAsType(source, R.id.tv_user_count, "field 'tvUserCount'", TextView.class);
    target.tvFoodCost = Utils.findRequiredViewAsType(source, R.id.tv_food_cost, "field 'tvFoodCost'", TextView.class);
    view = Utils.findRequiredView(source, R.id.view_user_count, "field 'viewUserCount' and method 'onViewUserCountClick'");
    // The user-count row is stored as a plain View, so no cast is done before it is used as the
    // click source.
    target.viewUserCount = view;
    viewUserCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewUserCountClick(v);
      }
    });
    target.viewUserName = Utils.findRequiredView(source, R.id.view_user_name, "field 'viewUserName'");
    target.viewUserTel = Utils.findRequiredView(source, R.id.view_user_tel, "field 'viewUserTel'");
    target.viewLineUserInfo = Utils.findRequiredView(source, R.id.v_line_user_info, "field 'viewLineUserInfo'");
    target.editUserName = Utils.findRequiredViewAsType(source, R.id.edit_user_name, "field 'editUserName'", EditText.class);
    target.editUserTel = Utils.findRequiredViewAsType(source, R.id.edit_user_tel, "field 'editUserTel'", EditText.class);
    target.tvNeedToPay = Utils.findRequiredViewAsType(source, R.id.tv_need_to_pay, "field 'tvNeedToPay'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_submit_order, "field 'btnSubmitOrder' and method 'onBtnSubmitOrderClick'");
    // Submit and discount buttons are cast to Button, and a different widget type under these ids
    // throws here.
    target.btnSubmitOrder = Utils.castView(view, R.id.btn_submit_order, "field 'btnSubmitOrder'", Button.class);
    btnSubmitOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnSubmitOrderClick(v);
      }
    });
    target.viewAddOrderDetail = Utils.findRequiredView(source, R.id.view_add_order_detail, "field 'viewAddOrderDetail'");
    // Unlike the other container rows this one is typed, so it must be a LinearLayout in the
    // layout.
    target.viewAllDiscountDetail = Utils.findRequiredViewAsType(source, R.id.view_all_discount_detail, "field 'viewAllDiscountDetail'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_all_discount, "field 'btnAllDiscount' and method 'onBtnAllDiscountClick'");
    target.btnAllDiscount = Utils.castView(view, R.id.btn_all_discount, "field 'btnAllDiscount'", Button.class);
    btnAllDiscountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnAllDiscountClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind, or one after the target was cleared, fails here instead of dereferencing
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Every field bound in the constructor is cleared, so the fragment stops holding references to
    // the old view tree.
    target.rvFoodList = null;
    target.commonItemDesktopNumber = null;
    target.tvFoodOrderDetailFoodCount = null;
    target.tvDesktopCost = null;
    target.viewDesktopCost = null;
    target.viewServiceCost = null;
    target.tvServiceCost = null;
    target.tvCostCount = null;
    target.rbBringOut = null;
    target.rbAtRoom = null;
    target.editUserRemark = null;
    target.tvUserCount = null;
    target.tvFoodCost = null;
    target.viewUserCount = null;
    target.viewUserName = null;
    target.viewUserTel = null;
    target.viewLineUserInfo = null;
    target.editUserName = null;
    target.editUserTel = null;
    target.tvNeedToPay = null;
    target.btnSubmitOrder = null;
    target.viewAddOrderDetail = null;
    target.viewAllDiscountDetail = null;
    target.btnAllDiscount = null;

    // Listeners are detached through the saved views, which still point at the same objects the
    // target fields held.
    commonItemDesktopNumberView.setOnClickListener(null);
    commonItemDesktopNumberView = null;
    viewUserCountView.setOnClickListener(null);
    viewUserCountView = null;
    btnSubmitOrderView.setOnClickListener(null);
    btnSubmitOrderView = null;
    btnAllDiscountView.setOnClickListener(null);
    btnAllDiscountView = null;

    this.target = null;
  }
}
