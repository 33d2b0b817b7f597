/*
 * Lists product categories for linking to a printer, showing each category's name and a checked or
 * unchecked icon from its selected flag, on a fixed light background.
 */
package com.rendatec.fnb.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.CategoryListVo;
import com.umeshop.umeserver.R;

/**
 * 描述:选择打印机人关联商品分类
 */

public class FoodTypeInPrinterAdapter extends WrapperQuickAdapter<CategoryListVo.CategoryBean> {

    public FoodTypeInPrinterAdapter() {
        super(R.layout.item_add_food_hot);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryListVo.CategoryBean item) {
        bindCategory((BaseRecyclerHolder) helper, item);
    }

    /**
     * 绘制商品分类
     *
     * @param holder 列表项视图持有者
     * @param data   商品分类数据
     */
    protected void bindCategory(BaseRecyclerHolder holder, CategoryListVo.CategoryBean data) {
        holder.setText(R.id.tv_food_name, data.categoryName);
        ImageView ivSelected = (ImageView) holder.getView(R.id.iv_selected);
        // The adapter only reads selected; a changed flag appears once the row is rebound.
        ivSelected.setImageResource(data.selected ? R.mipmap.gouxuan : R.mipmap.weigouxuan);
        // The background colour is looked up through the row's resources and reapplied on every
        // bind.
        holder.itemView.setBackgroundColor(holder.convertView.getResources().getColor(R.color.color_f7f8f9));
    }
}
