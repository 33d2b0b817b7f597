/*
 * Renders GoodsListVo.DataBean items as rows showing the product name and a mark image chosen by
 * isHot.
 */
package com.rendatec.fnb.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.GoodsListVo;
import com.umeshop.umeserver.R;

public class AddFoodHotAdapter extends WrapperQuickAdapter<GoodsListVo.DataBean> {

	public AddFoodHotAdapter() {
		super(R.layout.item_add_food_hot);
	}

	protected void bindFoodHot(BaseRecyclerHolder holder, GoodsListVo.DataBean data) {
		holder.setText(R.id.tv_food_name, data.productName);
		ImageView ivSelected = holder.getView(R.id.iv_selected);
		// The image is set in both cases, so a recycled row never keeps the previous item's mark.
		ivSelected.setImageResource(data.isHot ? R.mipmap.gouxuan : R.mipmap.weigouxuan);
	}

	@Override
	protected void convert(BaseViewHolder helper, GoodsListVo.DataBean item) {
		bindFoodHot((BaseRecyclerHolder) helper, (GoodsListVo.DataBean) item);
	}
}
