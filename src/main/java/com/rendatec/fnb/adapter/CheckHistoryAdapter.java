/*
 * Shows past shift handovers from Check.CheckData: total received, order count, end time and the
 * totals for cash, card, wallet and yy card. Every label comes from string resources read through
 * the row's context.
 */
package com.rendatec.fnb.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.valrabex.wrapper.utils.CommonTools;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.Check;
import com.rendatec.fnb.util.MoneyUtils;
import com.umeshop.umeserver.R;

public class CheckHistoryAdapter extends WrapperQuickAdapter {
	public CheckHistoryAdapter() {
		super(R.layout.item_history_changeshift);
	}

	protected void bindCheckData(BaseRecyclerHolder holder, Check.CheckData data) {
		// The total is appended after the receipt_sum text instead of filling a placeholder,
		// unlike the other lines.
		holder.setText(R.id.tv_history_totalMoney,holder.itemView.getContext().getString(R.string.receipt_sum)+MoneyUtils.formatAmount(data.receiveAmount));
		// orderQuantity fills the home_report_ordernum template, and String.format throws if that
		// placeholder does not accept its type.
		holder.setText(R.id.tv_history_ordernum, String.format(holder.itemView.getContext().getString(R.string.home_report_ordernum),data.orderQuantity));
		String createTime = CommonTools.getFNBFormantTime(data.createTime);
		holder.setText(R.id.tv_history_endTime,createTime);
		// Each payment total is formatted with formatAmount first and then placed into its own
		// template.
		holder.setText(R.id.tv_cash,String.format(holder.itemView.getContext().getString(R.string.cash_history),MoneyUtils.formatAmount(data.cash)));
		holder.setText(R.id.tv_card,String.format(holder.itemView.getContext().getString(R.string.swipe_card_history),MoneyUtils.formatAmount(data.card)));
		holder.setText(R.id.tv_wallet,String.format(holder.itemView.getContext().getString(R.string.wallet_history),MoneyUtils.formatAmount(data.wallet)));
		holder.setText(R.id.tv_yy_card,String.format(holder.itemView.getContext().getString(R.string.yy_card_history),MoneyUtils.formatAmount(data.yykAmount)));
	}

	@Override
	protected void convert(BaseViewHolder helper, Object item) {
		bindCheckData((BaseRecyclerHolder) helper, (Check.CheckData) item);
	}
}
