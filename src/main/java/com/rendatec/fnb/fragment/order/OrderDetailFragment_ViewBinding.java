/*
 * Connects OrderDetailFragment's layout views to its fields and click handlers. The constructor
 * looks up about forty views, most of them bound to fields only. Six of them get debouncing click
 * listeners that call the fragment's handler methods: submit, return, print, discount-all,
 * add-food and change-order. unbind nulls every field, detaches the six listeners and clears the
 * target, so a second call throws.
 */
package com.rendatec.fnb.fragment.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

/**
 * The fragment's field names and handler method names used here must match its own declarations.
 */
public class OrderDetailFragment_ViewBinding<T extends OrderDetailFragment> implements Unbinder {
  protected T target;

  /**
   * One field for each clickable view. They are kept only so unbind can detach the listeners.
   */
  private View viewBtnSubmitOrder;

  private View viewTvAlreadyReturn;

  private View viewTvPrint;

  private View viewTvDiscountAll;

  private View viewTvToChangeOrder;

  private View viewTvToAddFoodIntoOrder;

  /**
   * Runs on the UI thread. Every lookup is required, so a layout without any one of these ids
   * fails at bind time instead of leaving a null field.
   */
  @UiThread
  public OrderDetailFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Fields bound without a click handler are looked up and cast in one step.
    target.commonItemDesktopNumber = Utils.findRequiredViewAsType(source, R.id.common_item_desktop_number, "field 'commonItemDesktopNumber'", CommonItem.class);
    target.tvDesktopCost = Utils.findRequiredViewAsType(source, R.id.tv_desktop_cost, "field 'tvDesktopCost'", TextView.class);
    target.tvServiceCost = Utils.findRequiredViewAsType(source, R.id.tv_service_cost, "field 'tvServiceCost'", TextView.class);
    target.tvCostCount = Utils.findRequiredViewAsType(source, R.id.tv_cost_count, "field 'tvCostCount'", TextView.class);
    target.tvEatType = Utils.findRequiredViewAsType(source, R.id.tv_eat_type, "field 'tvEatType'", TextView.class);
    target.tvUserRemark = Utils.findRequiredViewAsType(source, R.id.tv_user_remark, "field 'tvUserRemark'", TextView.class);
    target.tvUserCount = Utils.findRequiredViewAsType(source, R.id.tv_user_count, "field 'tvUserCount'", TextView.class);
    target.tvUserPayStatus = Utils.findRequiredViewAsType(source, R.id.tv_user_pay_status, "field 'tvUserPayStatus'", TextView.class);
    // This view is bound both to the btnSubmit field and to the onBtnSubmitOrderClick handler, so
    // it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.btn_submit_order, "field 'btnSubmit' and method 'onBtnSubmitOrderClick'");
    target.btnSubmit = Utils.castView(view, R.id.btn_submit_order, "field 'btnSubmit'", Button.class);
    viewBtnSubmitOrder = view;
    // Debounced clicks are dropped until the main loop runs again, so a double tap submits only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnSubmitOrderClick(v);
      }
    });
    target.tvNeedToPay = Utils.findRequiredViewAsType(source, R.id.tv_need_to_pay, "field 'tvNeedToPay'", TextView.class);
    // Bound as a plain View with no type check, so any view type with this id is accepted.
    target.viewNeedToPay = Utils.findRequiredView(source, R.id.view_need_to_pay, "field 'viewNeedToPay'");
    target.viewReturn = Utils.findRequiredViewAsType(source, R.id.view_return, "field 'viewReturn'", LinearLayout.class);
    target.tvFoodOrderDetailFoodCountReturn = Utils.findRequiredViewAsType(source, R.id.tv_food_order_detail_food_count_return, "field 'tvFoodOrderDetailFoodCountReturn'", TextView.class);
    target.rvFoodListReturn = Utils.findRequiredViewAsType(source, R.id.rv_food_list_return, "field 'rvFoodListReturn'", RecyclerView.class);
    target.tvFoodCostReturn = Utils.findRequiredViewAsType(source, R.id.tv_food_cost_return, "field 'tvFoodCostReturn'", TextView.class);
    target.tvDesktopCostReturn = Utils.findRequiredViewAsType(source, R.id.tv_desktop_cost_return, "field 'tvDesktopCostReturn'", TextView.class);
    target.tvServiceCostReturn = Utils.findRequiredViewAsType(source, R.id.tv_service_cost_return, "field 'tvServiceCostReturn'", TextView.class);
    target.tvCostCountReturn = Utils.findRequiredViewAsType(source, R.id.tv_cost_count_return, "field 'tvCostCountReturn'", TextView.class);
    target.viewBuy = Utils.findRequiredView(source, R.id.view_buy, "field 'viewBuy'");
    // The layout id view_desktop_coast is bound to the field viewDesktopCost.
    target.viewDesktopCost = Utils.findRequiredView(source, R.id.view_desktop_coast, "field 'viewDesktopCost'");
    target.viewServiceCost = Utils.findRequiredView(source, R.id.view_service_cost, "field 'viewServiceCost'");
    // The id tv_already_return feeds the tvToReturn field and calls onBtnReturnClick.
    view = Utils.findRequiredView(source, R.id.tv_already_return, "field 'tvToReturn' and method 'onBtnReturnClick'");
    target.tvToReturn = Utils.castView(view, R.id.tv_already_return, "field 'tvToReturn'", TextView.class);
    viewTvAlreadyReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnReturnClick(v);
      }
    });
    // These four fields are display only, with no click handler.
    target.tvOrderId = Utils.findRequiredViewAsType(source, R.id.tv_order_id, "field 'tvOrderId'", TextView.class);
    target.tvUserController = Utils.findRequiredViewAsType(source, R.id.tv_user_controller, "field 'tvUserController'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvUserPayType = Utils.findRequiredViewAsType(source, R.id.tv_user_pay_type, "field 'tvUserPayType'", TextView.class);
    // The print view is both a field and a click target.
    view = Utils.findRequiredView(source, R.id.tv_print, "field 'tvPrint' and method 'onTvPrintClick'");
    target.tvPrint = Utils.castView(view, R.id.tv_print, "field 'tvPrint'", TextView.class);
    viewTvPrint = view;
    // Each tap calls onTvPrintClick with the tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvPrintClick(v);
      }
    });
    target.viewUserCount = Utils.findRequiredView(source, R.id.view_user_count, "field 'viewUserCount'");
    target.viewUserTime = Utils.findRequiredView(source, R.id.view_user_time, "field 'viewUserTime'");
    target.tvUserTime = Utils.findRequiredViewAsType(source, R.id.tv_user_time, "field 'tvUserTime'", TextView.class);
    target.viewBottom = Utils.findRequiredView(source, R.id.view_bottom, "field 'viewBottom'");
    target.viewAllDiscountDetail = Utils.findRequiredViewAsType(source, R.id.view_all_discount_detail, "field 'viewAllDiscountDetail'", LinearLayout.class);
    // The discount-all view is both a field and a click target. Its handler is
    // onTvDiscountAllClick.
    view = Utils.findRequiredView(source, R.id.tv_discount_all, "field 'tvDiscountAll' and method 'onTvDiscountAllClick'");
    target.tvDiscountAll = Utils.castView(view, R.id.tv_discount_all, "field 'tvDiscountAll'", TextView.class);
    viewTvDiscountAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvDiscountAllClick(v);
      }
    });
    target.viewMenu = Utils.findRequiredView(source, R.id.view_menu, "field 'viewMenu'");
    // The view_order_detail_food_from_other_order, view_cancel and cancel-cost views that follow
    // are display only, with no click handler.
    target.viewOrderDetailFoodFromOtherOrder = Utils.findRequiredViewAsType(source, R.id.view_order_detail_food_from_other_order, "field 'viewOrderDetailFoodFromOtherOrder'", LinearLayout.class);
    target.viewCancel = Utils.findRequiredViewAsType(source, R.id.view_cancel, "field 'viewCancel'", LinearLayout.class);
    target.tvFoodOrderDetailFoodCountCancel = Utils.findRequiredViewAsType(source, R.id.tv_food_order_detail_food_count_cancel, "field 'tvFoodOrderDetailFoodCountCancel'", TextView.class);
    target.rvFoodListCancel = Utils.findRequiredViewAsType(source, R.id.rv_food_list_cancel, "field 'rvFoodListCancel'", RecyclerView.class);
    target.tvFoodCostCancel = Utils.findRequiredViewAsType(source, R.id.tv_food_cost_cancel, "field 'tvFoodCostCancel'", TextView.class);
    target.tvDesktopCostCancel = Utils.findRequiredViewAsType(source, R.id.tv_desktop_cost_cancel, "field 'tvDesktopCostCancel'", TextView.class);
    target.tvServiceCostCancel = Utils.findRequiredViewAsType(source, R.id.tv_service_cost_cancel, "field 'tvServiceCostCancel'", TextView.class);
    target.tvCostCountCancel = Utils.findRequiredViewAsType(source, R.id.tv_cost_count_cancel, "field 'tvCostCountCancel'", TextView.class);
    // Bound only to its handler. The fragment has no field for this view, so it exists here only
    // in viewTvToAddFoodIntoOrder.
    view = Utils.findRequiredView(source, R.id.tv_to_add_food_into_order, "method 'onTvToAddFoodIntoOrderClick'");
    viewTvToAddFoodIntoOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvToAddFoodIntoOrderClick(v);
      }
    });
    // Also handler-only. Its tap calls onTvToChangeOrderClick.
    view = Utils.findRequiredView(source, R.id.tv_to_change_order, "method 'onTvToChangeOrderClick'");
    viewTvToChangeOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvToChangeOrderClick(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every bound field is reset, including the six clickable ones, so the fragment holds no view
    // references after unbinding.
    target.commonItemDesktopNumber = null;
    target.tvDesktopCost = null;
    target.tvServiceCost = null;
    target.tvCostCount = null;
    target.tvEatType = null;
    target.tvUserRemark = null;
    target.tvUserCount = null;
    target.tvUserPayStatus = null;
    target.btnSubmit = null;
    target.tvNeedToPay = null;
    target.viewNeedToPay = null;
    target.viewReturn = null;
    target.tvFoodOrderDetailFoodCountReturn = null;
    target.rvFoodListReturn = null;
    target.tvFoodCostReturn = null;
    target.tvDesktopCostReturn = null;
    target.tvServiceCostReturn = null;
    target.tvCostCountReturn = null;
    target.viewBuy = null;
    target.viewDesktopCost = null;
    target.viewServiceCost = null;
    target.tvToReturn = null;
    target.tvOrderId = null;
    target.tvUserController = null;
    target.tvTime = null;
    target.tvUserPayType = null;
    target.tvPrint = null;
    target.viewUserCount = null;
    target.viewUserTime = null;
    target.tvUserTime = null;
    target.viewBottom = null;
    target.viewAllDiscountDetail = null;
    target.tvDiscountAll = null;
    target.viewMenu = null;
    target.viewOrderDetailFoodFromOtherOrder = null;
    target.viewCancel = null;
    target.tvFoodOrderDetailFoodCountCancel = null;
    target.rvFoodListCancel = null;
    target.tvFoodCostCancel = null;
    target.tvDesktopCostCancel = null;
    target.tvServiceCostCancel = null;
    target.tvCostCountCancel = null;

    // Each listener is removed before its reference is dropped, so no tap can reach the fragment
    // afterwards.
    viewBtnSubmitOrder.setOnClickListener(null);
    viewBtnSubmitOrder = null;
    viewTvAlreadyReturn.setOnClickListener(null);
    viewTvAlreadyReturn = null;
    viewTvPrint.setOnClickListener(null);
    viewTvPrint = null;
    viewTvDiscountAll.setOnClickListener(null);
    viewTvDiscountAll = null;
    viewTvToAddFoodIntoOrder.setOnClickListener(null);
    viewTvToAddFoodIntoOrder = null;
    viewTvToChangeOrder.setOnClickListener(null);
    viewTvToChangeOrder = null;

    // Clearing target marks these bindings as already cleared for the check at the top.
    this.target = null;
  }
}
