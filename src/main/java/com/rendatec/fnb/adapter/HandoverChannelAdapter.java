/*
 * Shows one payment channel of a handover record per cell: the formatted paid amount and the
 * payment way name. NewCheckHistoryAdapter uses it as the adapter of its nested three-column grid,
 * and convert only forwards to bindChannel.
 */
package com.rendatec.fnb.adapter;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.HandOverDataForCatering;
import com.rendatec.fnb.util.MoneyUtils;
import com.umeshop.umeserver.R;

public class HandoverChannelAdapter extends BaseQuickAdapter<HandOverDataForCatering.ChangeDetail, BaseRecyclerHolder> {

    public HandoverChannelAdapter() {
        super(R.layout.item_channle_layout);
    }

    protected void bindChannel(@NonNull BaseRecyclerHolder helper, HandOverDataForCatering.ChangeDetail item) {
        // Amounts go through MoneyUtils.formatAmount, whereas the cart adapter formats with
        // formatPrice.
        helper.setText(R.id.tvChannelItemMoney, MoneyUtils.formatAmount(item.payAmount));
        helper.setText(R.id.tvChannelItemLable, item.payWayName);
    }

    @Override
    protected void convert(@NonNull BaseRecyclerHolder holder, HandOverDataForCatering.ChangeDetail o) {
        bindChannel((BaseRecyclerHolder) holder, (HandOverDataForCatering.ChangeDetail) o);
    }
}
