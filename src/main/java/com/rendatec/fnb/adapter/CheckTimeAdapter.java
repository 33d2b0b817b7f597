/*
 * Lists attendance records from CheckOutVo.DataBean, placing the check-in time, check-out time and
 * hours worked each into its own string template.
 */
package com.rendatec.fnb.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.CheckOutVo;
import com.umeshop.umeserver.R;

public class CheckTimeAdapter extends WrapperQuickAdapter {
	public CheckTimeAdapter() {
		super(R.layout.item_check_out);
	}

	protected void bindCheckOutData(BaseRecyclerHolder holder, CheckOutVo.DataBean data) {
		holder.setText(R.id.tv_check_in_time,
				String.format(holder.convertView.getContext().getString(R.string.sigin_time),data.checkInTime));
		holder.setText(R.id.tv_check_out_time,
				String.format(holder.convertView.getContext().getString(R.string.check_out_time),data.checkOutTime));
		holder.setText(R.id.tv_work_hour
				,String.format(holder.convertView.getContext().getString(R.string.work_hour),data.workHours));
		// The divider is hidden only when the row is at adapter position 0, so lines appear
		// between records but never above the first one.
		holder.setVisible(R.id.vLine,holder.getAdapterPosition() != 0);
	}

	@Override
	protected void convert(BaseViewHolder helper, Object item) {
		bindCheckOutData((BaseRecyclerHolder) helper, (CheckOutVo.DataBean) item);
	}
}
