/*
 * Binds goods search results to rows showing name, prefixed price and monthly sales, with a buy
 * button routed through the adapter's child click mechanism.
 */
package com.rendatec.fnb.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.GoodsListVo;
import com.rendatec.fnb.util.MoneyUtils;
import com.umeshop.umeserver.R;

public class RcmFoodSearchResultAdapter extends WrapperQuickAdapter {

    public RcmFoodSearchResultAdapter() {
        super(R.layout.item_rcm_food_search_result);
    }

    protected void bindItem(BaseRecyclerHolder holder, GoodsListVo.DataBean bean) {
        holder.setText(R.id.tv_good_name, bean.productName);
        // The price label is the localized prefix string followed by the formatted productPrice.
        holder.setText(R.id.tv_good_price, holder.itemView.getContext().getString(R.string.home_sale_good_price) + MoneyUtils.format(bean.productPrice));
        // monthSaleAmount is inserted into the localized format string for monthly sales.
        holder.setText(R.id.tv_sale_count_in_month, String.format(holder.itemView.getContext().getString(R.string.sale_count_in_month), bean.monthSaleAmount));
        holder.addOnClickListener(R.id.tv_buy_goods);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem((BaseRecyclerHolder) helper, (GoodsListVo.DataBean) item);
    }
}
