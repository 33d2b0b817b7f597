/*
 * Fills coupon summary rows with the coupon name, the number of orders that used it, and the
 * coupon amount formatted by MoneyUtils.formatCurrency. The adapter extends BaseQuickAdapter
 * directly, with BaseRecyclerHolder as its holder type.
 */
package com.rendatec.fnb.adapter;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.NewCheckData;
import com.rendatec.fnb.util.MoneyUtils;
import com.umeshop.umeserver.R;

public class CouponAnyasticsAdapter extends BaseQuickAdapter<NewCheckData.CouponDetail, BaseRecyclerHolder> {
    public CouponAnyasticsAdapter() {
        super(R.layout.item_coupon_anastics);
    }

    protected void bindCouponItem(@NonNull BaseRecyclerHolder baseRecyclerHolder, NewCheckData.CouponDetail couponDetail) {
        baseRecyclerHolder.setText(R.id.tvCouponName, couponDetail.couponName);
        // The count is turned into a String first, so setText uses its text overload whatever type
        // orderCount has; for example, 12 shows as "12".
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(couponDetail.orderCount);
        baseRecyclerHolder.setText(R.id.tvOrderCount, sb.toString());
        baseRecyclerHolder.setText(R.id.tvOrderPreferenceAmount, MoneyUtils.formatCurrency(couponDetail.couponAmount));
    }

    @Override
    protected void convert(@NonNull BaseRecyclerHolder baseViewHolder, NewCheckData.CouponDetail obj) {
        bindCouponItem((BaseRecyclerHolder) baseViewHolder, (NewCheckData.CouponDetail) obj);
    }
}
