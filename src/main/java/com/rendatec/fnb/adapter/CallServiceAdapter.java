/*
 * Builds one swipe row per CallService.CallServiceItem, showing the table, how many calls it has
 * and a status button. The row and the button both report clicks through the holder's child-click
 * listeners, and swiping is turned off for every row.
 */
package com.rendatec.fnb.adapter;

import android.widget.Button;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.CallService;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

public class CallServiceAdapter extends WrapperQuickAdapter<CallService.CallServiceItem> {

	public CallServiceAdapter() {
		super(R.layout.item_service_call);
	}

	protected void bindCallServiceItem(BaseRecyclerHolder holder, CallService.CallServiceItem data) {
		//item_service_call
		CommonItem ciItem = (CommonItem) holder.getView(R.id.ci_item);
		ciItem.setName(String.format(ciItem.getContext().getString(R.string.desktop_number),
				MoneyUtils.formatTableCode(data.tableCode, SolsaTiaApplication.getInstance())));
		// A null or empty callList still counts as one call: 3 entries shows 3, and none shows 1.
		ciItem.setValue(String.format(ciItem.getContext().getString(R.string.call_service_time),
				(data.callList != null && data.callList.size() > 0) ? data.callList.size() : 1));
		Button btType = holder.getView(R.id.btn_type);

		// A status outside 0 to 2 matches no case, so the button keeps whatever text and colours
		// the recycled view last had.
		switch (data.status) {
			case 0://未处理
				// Statuses 0 and 1 share the yellow text and background and differ only in
				// wording.
				holder.setText(R.id.btn_type, holder.itemView.getContext().getString(R.string.service_not_yet_handle));
				btType.setTextColor(btType.getContext().getResources().getColor(R.color.yellow));
				btType.setBackgroundResource(R.drawable.bg_yellow_shape);
				break;
			case 1://处理中
				holder.setText(R.id.btn_type, holder.itemView.getContext().getString(R.string.service_handling));
				btType.setTextColor(btType.getContext().getResources().getColor(R.color.yellow));
				btType.setBackgroundResource(R.drawable.bg_yellow_shape);
				break;
			case 2://已处理
				btType.setText(btType.getContext().getString(R.string.service_done));
				btType.setTextColor(btType.getContext().getResources().getColor(R.color.sale_search_hint_color));
				btType.setBackgroundResource(R.drawable.shape_edit);
				break;
		}

		//先加item的点击事件
		holder.addOnClickListener(R.id.ci_item);
		//后加按钮点击事件
		holder.addOnClickListener(R.id.btn_type);
		// Swipe is disabled on every bind, so these rows never open even though the layout is a
		// SwipeLayout.
		SwipeLayout itemview_swipe = (SwipeLayout) holder.getView(R.id.itemview_swipe);
		itemview_swipe.setSwipeEnabled(false);
	}

	@Override
	protected void convert(BaseViewHolder helper, CallService.CallServiceItem item) {
		bindCallServiceItem((BaseRecyclerHolder) helper, (CallService.CallServiceItem) item);
	}
}
