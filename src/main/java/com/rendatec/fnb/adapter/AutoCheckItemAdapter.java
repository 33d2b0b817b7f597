/*
 * Lists AutoCheckActivity.AutoCheckEvent items as rows with the check name, a status icon and the
 * result text.
 */
package com.rendatec.fnb.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.activity.AutoCheckActivity;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.umeshop.umeserver.R;

public class AutoCheckItemAdapter extends WrapperQuickAdapter {
	public AutoCheckItemAdapter() {
		super(R.layout.item_auto_check);
	}

	protected void bindAutoCheckEvent(BaseRecyclerHolder holder, AutoCheckActivity.AutoCheckEvent data) {
		holder.setText(R.id.tv_food_name, data.checkItemName);
		ImageView imageView = holder.getView(R.id.iv_selected);
		// checkStatus 1 shows gouxuan, -1 shows the red close image, and any other value shows the
		// refresh-loading drawable.
		imageView.setImageResource(data.checkStatus == 1? R.mipmap.gouxuan:(data.checkStatus == -1? R.mipmap.img_close_red: me.winds.widget.R.drawable.ic_refresh_loading));
		// Only status 0 starts the animation, and this cast requires that drawable to be an
		// AnimationDrawable; other unmatched statuses show it without starting it.
		if (data.checkStatus == 0){
			((AnimationDrawable) imageView.getDrawable()).start();
		}
		holder.setText(R.id.tv_check_detail, data.checkDataResult);
	}

	@Override
	protected void convert(BaseViewHolder helper, Object item) {
		bindAutoCheckEvent((BaseRecyclerHolder) helper, (AutoCheckActivity.AutoCheckEvent) item);
	}
}
