/*
 * Binds the views of a daily check history detail screen to fields of a
 * NewDailyCheckHistoryDetailFragment, and later clears them. The constructor finds each view by
 * resource id in the given root and stores it in the matching field of the target, so the fragment
 * can fill those views after it runs. unbind reverses this by nulling every assigned field and
 * dropping its own reference to the target. After that, a second unbind fails, so the two methods
 * must each run once, in that order, on the UI thread.
 */
package com.rendatec.fnb.fragment.check;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendatec.fnb.view.HandoverItemView;
import com.umeshop.umeserver.R;

/**
 * The type parameter lets the same binder serve the fragment or any subclass, writing to the
 * fields they inherit.
 */
public class NewDailyCheckHistoryDetailFragment_ViewBinding<T extends NewDailyCheckHistoryDetailFragment> implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, which treats null as its marker that the bindings
   * were already cleared.
   */
  protected T target;

  /**
   * source must be the inflated root holding every id below. A required lookup that finds no view,
   * or a view of another class, throws here, so a layout missing any of these ids fails at once
   * rather than leaving a null field.
   */
  @UiThread
  public NewDailyCheckHistoryDetailFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted text only names the field in the message a failed lookup produces.
    target.hivOrderTotalNum = Utils.findRequiredViewAsType(source, R.id.hivOrderTotalNum, "field 'hivOrderTotalNum'", HandoverItemView.class);
    target.hivOrderTotalMoney = Utils.findRequiredViewAsType(source, R.id.hivOrderTotalMoney, "field 'hivOrderTotalMoney'", HandoverItemView.class);
    target.hivOrderReturnNum = Utils.findRequiredViewAsType(source, R.id.hivOrderReturnNum, "field 'hivOrderReturnNum'", HandoverItemView.class);
    target.hivOrderReturnMoney = Utils.findRequiredViewAsType(source, R.id.hivOrderReturnMoney, "field 'hivOrderReturnMoney'", HandoverItemView.class);
    // This field and a few others are plain TextViews while their neighbours are
    // HandoverItemViews; the class argument must match the layout or the type check fails.
    target.hivOrderPrchaseMoney = Utils.findRequiredViewAsType(source, R.id.hivOrderPrchaseMoney, "field 'hivOrderPrchaseMoney'", TextView.class);
    // From here the resource ids drop the hiv prefix that the field names keep, so changing an id
    // means editing only this argument.
    target.hivOrderTypeInside = Utils.findRequiredViewAsType(source, R.id.orderTypeInside, "field 'hivOrderTypeInside'", HandoverItemView.class);
    target.hivOrderTypeInsideMoney = Utils.findRequiredViewAsType(source, R.id.orderTypeInsideMoney, "field 'hivOrderTypeInsideMoney'", HandoverItemView.class);
    target.hivOrderTypeOutside = Utils.findRequiredViewAsType(source, R.id.orderTypeOutside, "field 'hivOrderTypeOutside'", HandoverItemView.class);
    target.hivOrderTypeMoney = Utils.findRequiredViewAsType(source, R.id.orderTypeMoney, "field 'hivOrderTypeMoney'", HandoverItemView.class);
    target.hivRetreatNum = Utils.findRequiredViewAsType(source, R.id.retreatNum, "field 'hivRetreatNum'", HandoverItemView.class);
    target.hivRetreatMoney = Utils.findRequiredViewAsType(source, R.id.retreatMoney, "field 'hivRetreatMoney'", HandoverItemView.class);
    target.hivNoretreatNum = Utils.findRequiredViewAsType(source, R.id.noretreatNum, "field 'hivNoretreatNum'", HandoverItemView.class);
    target.hivNoretreatMoney = Utils.findRequiredViewAsType(source, R.id.noretreatMoney, "field 'hivNoretreatMoney'", HandoverItemView.class);
    target.hivRetreatedNum = Utils.findRequiredViewAsType(source, R.id.retreatedNum, "field 'hivRetreatedNum'", HandoverItemView.class);
    target.hivRetreatedMoney = Utils.findRequiredViewAsType(source, R.id.retreatedMoney, "field 'hivRetreatedMoney'", HandoverItemView.class);
    target.hivAllMoney = Utils.findRequiredViewAsType(source, R.id.hivAllMoney, "field 'hivAllMoney'", TextView.class);
    // Both RecyclerViews are only located here; the fragment supplies their adapters and layout
    // managers.
    target.rvChannelData = Utils.findRequiredViewAsType(source, R.id.rvChannelData, "field 'rvChannelData'", RecyclerView.class);
    target.hivSaleAmount = Utils.findRequiredViewAsType(source, R.id.saleAmount, "field 'hivSaleAmount'", HandoverItemView.class);
    target.hivReturnNum = Utils.findRequiredViewAsType(source, R.id.returnNum, "field 'hivReturnNum'", HandoverItemView.class);
    target.hivReturnAmount = Utils.findRequiredViewAsType(source, R.id.returnAmount, "field 'hivReturnAmount'", HandoverItemView.class);
    target.rvCouponAnynastics = Utils.findRequiredViewAsType(source, R.id.rvCouponAnynastics, "field 'rvCouponAnynastics'", RecyclerView.class);
    target.tvTotalCouponCount = Utils.findRequiredViewAsType(source, R.id.tvTotalCouponCount, "field 'tvTotalCouponCount'", TextView.class);
    target.tvTotalCouponAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalCouponAmount, "field 'tvTotalCouponAmount'", TextView.class);
    target.tvSingleyhCount = Utils.findRequiredViewAsType(source, R.id.tvSingleyhCount, "field 'tvSingleyhCount'", TextView.class);
    target.tvSingleyhAmount = Utils.findRequiredViewAsType(source, R.id.tvSingleyhAmount, "field 'tvSingleyhAmount'", TextView.class);
    target.hivOrderPreferenceCount = Utils.findRequiredViewAsType(source, R.id.hivOrderPreferenceCount, "field 'hivOrderPreferenceCount'", TextView.class);
    target.hivOrderPreferenceAmount = Utils.findRequiredViewAsType(source, R.id.hivOrderPreferenceAmount, "field 'hivOrderPreferenceAmount'", TextView.class);
    target.tvTotalyhCount = Utils.findRequiredViewAsType(source, R.id.tvTotalyhCount, "field 'tvTotalyhCount'", TextView.class);
    target.tvTotalyhAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalyhAmount, "field 'tvTotalyhAmount'", TextView.class);
  }

  /**
   * Marked CallSuper, so an override must call this to keep the fields cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the views be collected once the fragment's view is gone, even if the
    // fragment itself lives on.
    target.hivOrderTotalNum = null;
    target.hivOrderTotalMoney = null;
    target.hivOrderReturnNum = null;
    target.hivOrderReturnMoney = null;
    target.hivOrderPrchaseMoney = null;
    target.hivOrderTypeInside = null;
    target.hivOrderTypeInsideMoney = null;
    target.hivOrderTypeOutside = null;
    target.hivOrderTypeMoney = null;
    target.hivRetreatNum = null;
    target.hivRetreatMoney = null;
    target.hivNoretreatNum = null;
    target.hivNoretreatMoney = null;
    target.hivRetreatedNum = null;
    target.hivRetreatedMoney = null;
    target.hivAllMoney = null;
    target.rvChannelData = null;
    target.hivSaleAmount = null;
    target.hivReturnNum = null;
    target.hivReturnAmount = null;
    target.rvCouponAnynastics = null;
    target.tvTotalCouponCount = null;
    target.tvTotalCouponAmount = null;
    target.tvSingleyhCount = null;
    target.tvSingleyhAmount = null;
    target.hivOrderPreferenceCount = null;
    target.hivOrderPreferenceAmount = null;
    target.tvTotalyhCount = null;
    target.tvTotalyhAmount = null;

    // Clearing the target last arms the double-unbind check above.
    this.target = null;
  }
}
