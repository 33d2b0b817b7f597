/*
 * Shows each dish's name and quantity in an item_sellout row; convert casts the holder to
 * BaseRecyclerHolder and bindDish writes the two texts.
 */
package com.rendatec.fnb.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.Dish;
import com.umeshop.umeserver.R;

public class DishListAdapter extends WrapperQuickAdapter<Dish.DishItem> {

    public DishListAdapter() {
        super(R.layout.item_sellout);
    }

    @Override
    protected void convert(BaseViewHolder helper, Dish.DishItem item) {
        bindDish((BaseRecyclerHolder) helper, item);
    }

    /**
     * 绘制菜品列表
     *
     * @param holder 列表项视图持有者
     * @param dish   菜品数据
     */
    protected void bindDish(BaseRecyclerHolder holder, Dish.DishItem dish) {
        holder.setText(R.id.dish_name, dish.productName);
        // Concatenating with an empty string passes text to setText, not a number.
        holder.setText(R.id.tv_quant, "" + dish.productQuantity);
    }
}
