/*
 * Reuses the category row layout item_choose_food_type to list format options. Each row shows
 * tasteName, the price formatted by MoneyUtils.formatMoney, and a checked or unchecked image from
 * the bean's selected flag. Selection is kept in the beans, not in the adapter.
 */
package com.rendatec.fnb.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.FoodFormatListVo;
import com.rendatec.fnb.util.MoneyUtils;
import com.umeshop.umeserver.R;

public class ChooseFoodTypeItemAdapter extends WrapperQuickAdapter<FoodFormatListVo.FormatTypeItemBean> {
    public ChooseFoodTypeItemAdapter() {
        super(R.layout.item_choose_food_type);
    }

    protected void bindFormatItem(BaseRecyclerHolder baseRecyclerHolder, FoodFormatListVo.FormatTypeItemBean formatTypeItemBean) {
        baseRecyclerHolder.setText(R.id.tv_food_type, formatTypeItemBean.tasteName);
        // price is cast to double before it is passed to formatMoney; this adapter is the only one
        // sharing the layout that fills tv_price.
        baseRecyclerHolder.setText(R.id.tv_price, MoneyUtils.formatMoney((double) formatTypeItemBean.price));
        ((ImageView) baseRecyclerHolder.getView(R.id.iv_selected)).setImageResource(formatTypeItemBean.selected ? R.mipmap.gouxuan : R.mipmap.weigouxuan);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, FoodFormatListVo.FormatTypeItemBean obj) {
        bindFormatItem((BaseRecyclerHolder) baseViewHolder, (FoodFormatListVo.FormatTypeItemBean) obj);
    }
}
