/*
 * Shows one abnormal-order row per Abnormal.AbnormalItem: time, formatted table code, formatted
 * amount, operator, refund reason and a refund type label. The adapter has no item type parameter,
 * so convert casts each item, and an item of another type fails with ClassCastException.
 */
package com.rendatec.fnb.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.Abnormal;
import com.rendatec.fnb.util.MoneyUtils;
import com.umeshop.umeserver.R;

public class AbnormalAdapter extends WrapperQuickAdapter {
	public AbnormalAdapter() {
		super(R.layout.item_fragment_operating);
	}

	protected void bindAbnormalItem(BaseRecyclerHolder holder, Abnormal.AbnormalItem data) {
		holder.setText(R.id.tv_time, data.uiTime);
		holder.setText(R.id.tv_table_no, MoneyUtils.formatTableCode(data.tableCode, SolsaTiaApplication.getInstance()));
		holder.setText(R.id.tv_amount, MoneyUtils.formatMoney(data.orderAmount));
		holder.setText(R.id.tv_operator, data.operatorCode);

		//原因及类型
		holder.setText(R.id.tv_reason_detail, data.refundReason);
		// Any refundType other than "2", including null, falls back to the order_return_all label;
		// putting the constant first in equals keeps null from throwing.
		int refundType= R.string.order_return_all;
		if ("2".equals(data.refundType)){
			refundType= R.string.back_un_over;
		}
		holder.setText(R.id.tv_back_type_detail, refundType);
	}

	@Override
	protected void convert(BaseViewHolder helper, Object item) {
		bindAbnormalItem((BaseRecyclerHolder) helper, (Abnormal.AbnormalItem) item);
	}
}
