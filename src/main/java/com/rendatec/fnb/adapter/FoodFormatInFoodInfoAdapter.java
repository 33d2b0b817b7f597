/*
 * Shows each taste category in the product detail view as its name plus one line listing every
 * taste item as name(price), joined by "、". Clicks on the delete icon and on the content area are
 * registered with the adapter's child-click handling, so a listener set on the adapter receives
 * them.
 */
package com.rendatec.fnb.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.FoodFormatListVo;
import com.rendatec.fnb.util.MoneyUtils;
import com.umeshop.umeserver.R;

/**
 * 描述:商品详情中的口味适配器
 */

public class FoodFormatInFoodInfoAdapter extends WrapperQuickAdapter<FoodFormatListVo.FormatTypeBean> {

    public FoodFormatInFoodInfoAdapter() {
        super(R.layout.item_food_format_in_food_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, FoodFormatListVo.FormatTypeBean item) {
        bindFormatType((BaseRecyclerHolder) helper, item);
    }

    /**
     * 绘制商品口味
     *
     * @param holder 列表项视图持有者
     * @param data   商品一级口味
     */
    protected void bindFormatType(BaseRecyclerHolder holder, FoodFormatListVo.FormatTypeBean data) {

        holder.setText(R.id.tv_food_format_type_name, data.categoryName);
        String format = "";
        // A null or empty tasteItemList leaves the taste text blank, which also clears a recycled
        // row.
        if (data.tasteItemList != null && data.tasteItemList.size() > 0) {
            StringBuilder formatBuilder = new StringBuilder();
            for (FoodFormatListVo.FormatTypeItemBean item : data.tasteItemList) {
                // Every item is followed by "、", so two items build "A(p1)、B(p2)、" before the last
                // separator is removed.
                formatBuilder.append(item.tasteName).append("(").append(MoneyUtils.formatPrice((double) item.price)).append(")").append("、");
            }
            if (formatBuilder.length() > 0) {
                // Drops the "、" after the last item.
                formatBuilder.deleteCharAt(formatBuilder.length() - 1);
            }
            format = formatBuilder.toString();
        }
        holder.setText(R.id.tv_food_format, format);
        // Registered on every bind, so clicks on these child views reach the adapter's child-click
        // listener.
        holder.addOnClickListener(R.id.iv_delete);
        holder.addOnClickListener(R.id.tv_food_format_content);
    }
}
