/*
 * Shows category rows in item_choose_food_type with the category name and a checked or unchecked
 * image taken from each bean's selected flag. The selection lives in the beans, so changing a
 * choice means flipping selected and binding the row again.
 */
package com.rendatec.fnb.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.CategoryListVo;
import com.umeshop.umeserver.R;

public class ChooseFoodTypeAdapter extends WrapperQuickAdapter<CategoryListVo.CategoryBean> {
    public ChooseFoodTypeAdapter() {
        super(R.layout.item_choose_food_type);
    }

    /**
     * Both views are set on every bind, so a recycled row never keeps a stale mark.
     */
    protected void bindCategoryItem(BaseRecyclerHolder baseRecyclerHolder, CategoryListVo.CategoryBean categoryBean) {
        baseRecyclerHolder.setText(R.id.tv_food_type, categoryBean.categoryName);
        ((ImageView) baseRecyclerHolder.getView(R.id.iv_selected)).setImageResource(categoryBean.selected ? R.mipmap.gouxuan : R.mipmap.weigouxuan);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CategoryListVo.CategoryBean obj) {
        bindCategoryItem((BaseRecyclerHolder) baseViewHolder, (CategoryListVo.CategoryBean) obj);
    }
}
