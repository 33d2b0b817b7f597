/*
 * Binds each StockVo.DataBean into the item_sellout row, showing the product name and its stock
 * number.
 */
package com.rendatec.fnb.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.StockVo;
import com.umeshop.umeserver.R;

/**
 * Stock report rows: a product and the count left, in the sold-out report's row.
 */
public class StockListAdapter extends WrapperQuickAdapter<StockVo.DataBean> {

    public StockListAdapter() {
        super(R.layout.item_sellout);
    }

    @Override
    protected void convert(BaseViewHolder helper, StockVo.DataBean item) {
        BaseRecyclerHolder holder = (BaseRecyclerHolder) helper;
        holder.setText(R.id.dish_name, item.productName);
        // String.valueOf turns the count into text, because passing an int to setText would be
        // read as a string resource id.
        holder.setText(R.id.tv_quant, String.valueOf(item.stockNum));
    }
}
