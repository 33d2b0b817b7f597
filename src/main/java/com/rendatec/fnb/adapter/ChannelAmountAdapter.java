/*
 * Shows one row per payment channel from a shift record's change details, with the channel name
 * and its formatted amount. Unlike the wrapper-based adapters, it extends BaseQuickAdapter
 * directly with BaseRecyclerHolder as the holder type, so convert already receives that holder.
 */
package com.rendatec.fnb.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.Handover;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;

public class ChannelAmountAdapter extends BaseQuickAdapter<Handover.ShiftRecord.ChangeDetail, BaseRecyclerHolder> {

	public ChannelAmountAdapter() {
		super(R.layout.item_channel_amount);
	}

	protected void bindChangeDetail(BaseRecyclerHolder holder, Handover.ShiftRecord.ChangeDetail data) {
		String payWay = data.payWay;
		// Falls back to the raw payWay code when payWayName is blank.
		holder.setText(R.id.tv_channel_name, !StringParseUtils.isBlank(data.payWayName) ? data.payWayName : payWay);
		holder.setText(R.id.tv_channel_amount, MoneyUtils.formatAmount(data.payAmount));
	}

	@Override
	protected void convert(BaseRecyclerHolder helper, Handover.ShiftRecord.ChangeDetail item) {
		bindChangeDetail((BaseRecyclerHolder) helper, (Handover.ShiftRecord.ChangeDetail) item);
	}
}
