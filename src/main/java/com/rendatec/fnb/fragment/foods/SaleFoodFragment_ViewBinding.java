/*
 * Binds the food sale screen: the category and goods lists, an empty placeholder, the cart panel
 * with its list and total, pending-order counters and several tappable views. Ten views only go
 * into fragment fields, three only get a click listener, and four do both. The constructor finds
 * everything in source, assigns fields onto the fragment and wires seven click handlers, keeping
 * each clicked view privately. unbind nulls the fourteen fragment fields, detaches those seven
 * listeners and may run only once.
 */
package com.rendatec.fnb.fragment.foods;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

public class SaleFoodFragment_ViewBinding<T extends SaleFoodFragment> implements Unbinder {
  /**
   * This is set by the constructor and cleared by unbind; null marks the binding as already
   * released.
   */
  protected T target;

  /**
   * These are kept only so unbind can remove click listeners, including for views that have no
   * fragment field.
   */
  private View salePayView;

  private View popuBgView;

  private View pendingCountView;

  private View pendingOrderView;

  private View clearAllView;

  private View shopCartView;

  private View goodsSearchView;

  /**
   * Every id must exist in source, or Utils throws IllegalStateException. The quoted field and
   * method names appear only in that error message.
   */
  @UiThread
  public SaleFoodFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rvRcmCategory = Utils.findRequiredViewAsType(source, R.id.rv_rcm_category, "field 'rvRcmCategory'", RecyclerView.class);
    // Plain View fields use findRequiredView without a cast, so any widget type is accepted for
    // them.
    target.viewEmpty = Utils.findRequiredView(source, R.id.view_empty, "field 'viewEmpty'");
    target.rvGoods = Utils.findRequiredViewAsType(source, R.id.rv_goods, "field 'rvGoods'", RecyclerView.class);
    target.viewBottom = Utils.findRequiredView(source, R.id.view_bottom, "field 'viewBottom'");
    target.viewGoodCar = Utils.findRequiredView(source, R.id.view_goods_car, "field 'viewGoodCar'");
    // The field rvGoodsCar is bound from the id re_goods_car_food_list, whose name does not match
    // the field.
    target.rvGoodsCar = Utils.findRequiredViewAsType(source, R.id.re_goods_car_food_list, "field 'rvGoodsCar'", RecyclerView.class);
    target.tvBuyGoodsMoney = Utils.findRequiredViewAsType(source, R.id.tv_buy_goods_money, "field 'tvBuyGoodsMoney'", TextView.class);
    // One lookup serves both the field and the click. castView checks the type and reuses the same
    // id for its error text.
    view = Utils.findRequiredView(source, R.id.tv_sale_pay, "field 'tvSalePay' and method 'onTvSalePayClick'");
    target.tvSalePay = Utils.castView(view, R.id.tv_sale_pay, "field 'tvSalePay'", TextView.class);
    salePayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvSalePayClick(v);
      }
    });
    target.tvShopcartGoodnum = Utils.findRequiredViewAsType(source, R.id.tv_shopcart_goodnum, "field 'tvShopcartGoodnum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.view_popu_bg, "field 'viewPopuBg' and method 'onViewGoodsCarBgClick'");
    // viewPopuBg is a plain View, so it is assigned without a cast, and the same view also takes
    // the click.
    target.viewPopuBg = view;
    popuBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewGoodsCarBgClick(v);
      }
    });
    target.tvPendingCount = Utils.findRequiredViewAsType(source, R.id.tv_pending_count, "field 'tvPendingCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.view_pending_count, "field 'viewPendingCount' and method 'onViewPendingCountClick'");
    target.viewPendingCount = view;
    pendingCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewPendingCountClick(v);
      }
    });
    target.tvPendingCountAdd = Utils.findRequiredViewAsType(source, R.id.tv_pending_count_add, "field 'tvPendingCountAdd'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_pending_order, "field 'tvPendingOrder' and method 'onTvPendingOrderClick'");
    target.tvPendingOrder = Utils.castView(view, R.id.tv_pending_order, "field 'tvPendingOrder'", TextView.class);
    pendingOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvPendingOrderClick(v);
      }
    });
    // Clear-all, the cart area and the search box are click sources only; the fragment has no
    // fields for them.
    view = Utils.findRequiredView(source, R.id.tv_clear_all, "method 'onTvClearAllClick'");
    clearAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvClearAllClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_shopcart, "method 'onRlShopCartClick'");
    shopCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRlShopCartClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_goods_search, "method 'onTvGoodsSearchClick'");
    goodsSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvGoodsSearchClick(v);
      }
    });
  }

  /**
   * Throws if the bindings were already cleared. Otherwise it nulls every fragment field, then
   * releases each clickable view.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvRcmCategory = null;
    target.viewEmpty = null;
    target.rvGoods = null;
    target.viewBottom = null;
    target.viewGoodCar = null;
    target.rvGoodsCar = null;
    target.tvBuyGoodsMoney = null;
    target.tvSalePay = null;
    target.tvShopcartGoodnum = null;
    target.viewPopuBg = null;
    target.tvPendingCount = null;
    target.viewPendingCount = null;
    target.tvPendingCountAdd = null;
    target.tvPendingOrder = null;

    // Only the seven clickable views hold listeners to remove; the other fields were just nulled
    // above.
    salePayView.setOnClickListener(null);
    salePayView = null;
    popuBgView.setOnClickListener(null);
    popuBgView = null;
    pendingCountView.setOnClickListener(null);
    pendingCountView = null;
    pendingOrderView.setOnClickListener(null);
    pendingOrderView = null;
    clearAllView.setOnClickListener(null);
    clearAllView = null;
    shopCartView.setOnClickListener(null);
    shopCartView = null;
    goodsSearchView.setOnClickListener(null);
    goodsSearchView = null;

    // Clearing target last makes any later unbind fail the null check.
    this.target = null;
  }
}
