/*
 * Shows one shift-check row per Check.CheckItem: amount received, amount handed in, operator,
 * begin and end times, total discount and total voided amount, with money values passed through
 * formatAmount.
 */
package com.rendatec.fnb.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.valrabex.wrapper.utils.CommonTools;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.Check;
import com.rendatec.fnb.util.MoneyUtils;
import com.umeshop.umeserver.R;

public class CheckAdapter extends WrapperQuickAdapter {
	public CheckAdapter() {
		super(R.layout.item_check);
	}

	protected void bindCheckItem(BaseRecyclerHolder holder, Check.CheckItem data) {
		holder.setText(R.id.tv_this_check, MoneyUtils.formatAmount(data.receiveMoney));
		holder.setText(R.id.tv_submit, MoneyUtils.formatAmount(data.handMoney));
		holder.setText(R.id.tv_person, data.operatorCode);
		// businessTime fills the begin field and changeTime the end field; both go through
		// getFNBFormantTime before display.
		String begintime = CommonTools.getFNBFormantTime(data.businessTime);
		String endtime = CommonTools.getFNBFormantTime(data.changeTime);
		holder.setText(R.id.tv_begintime,begintime);
		holder.setText(R.id.tv_endtime,endtime);
		holder.setText(R.id.tv_discount_all,MoneyUtils.formatAmount(data.discountAmount));
		holder.setText(R.id.tv_order_return_all_amount,MoneyUtils.formatAmount(data.blankoutAmount));
	}

	@Override
	protected void convert(BaseViewHolder helper, Object item) {
		// Items must be Check.CheckItem; the untyped adapter accepts anything, and an item of
		// another type fails at this cast.
		bindCheckItem((BaseRecyclerHolder) helper, (Check.CheckItem) item);
	}
}
