/*
 * Connects the order-return fragment to its layout. The constructor looks up six views by id into
 * the fragment's fields and attaches click listeners to three more views, which call the
 * fragment's select-all, submit and reason-picker handlers. Lookups are required, so a missing id
 * or a wrong view type fails at bind time. unbind undoes both steps and may run only once.
 */
package com.rendatec.fnb.fragment.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class OrderReturnFragment_ViewBinding<T extends OrderReturnFragment> implements Unbinder {
  protected T target;

  /**
   * The click views are kept only so unbind can detach their listeners.
   */
  private View viewSelectAll;

  private View viewReturn;

  private View viewChooseReason;

  /**
   * DebouncingOnClickListener ignores clicks that follow one another too quickly, so a fast double
   * tap on submit triggers a single return.
   */
  @UiThread
  public OrderReturnFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rcvGoods = Utils.findRequiredViewAsType(source, R.id.rcv_goods, "field 'rcvGoods'", RecyclerView.class);
    target.tvServiceCoastAmount = Utils.findRequiredViewAsType(source, R.id.tv_service_coast_amount, "field 'tvServiceCoastAmount'", TextView.class);
    target.tvPriceAmount = Utils.findRequiredViewAsType(source, R.id.tv_price_amount, "field 'tvPriceAmount'", TextView.class);
    target.cbFoodRefundToStock = Utils.findRequiredViewAsType(source, R.id.cb_food_refund_to_stock, "field 'cbFoodRefundToStock'", RadioButton.class);
    target.cbFoodRefundToOff = Utils.findRequiredViewAsType(source, R.id.cb_food_refund_to_off, "field 'cbFoodRefundToOff'", RadioButton.class);
    target.editReason = Utils.findRequiredViewAsType(source, R.id.edit_reason, "field 'editReason'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_select_all, "method 'onTvSelectAllClicked'");
    viewSelectAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvSelectAllClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_return, "method 'onViewClicked'");
    viewReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_to_choose_reason, "method 'onViewToChooseReasonClicked'");
    viewChooseReason = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewToChooseReasonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rcvGoods = null;
    target.tvServiceCoastAmount = null;
    target.tvPriceAmount = null;
    target.cbFoodRefundToStock = null;
    target.cbFoodRefundToOff = null;
    target.editReason = null;

    // Listeners are removed so the views no longer reach the fragment after unbinding.
    viewSelectAll.setOnClickListener(null);
    viewSelectAll = null;
    viewReturn.setOnClickListener(null);
    viewReturn = null;
    viewChooseReason.setOnClickListener(null);
    viewChooseReason = null;

    this.target = null;
  }
}
