/*
 * Binds summary goods to two-column rows: the product name goes in the day ranking view and its
 * quantity in the week ranking view.
 */
package com.rendatec.fnb.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.Summary;
import com.umeshop.umeserver.R;

public class ReportSummaryAdapter extends WrapperQuickAdapter {

    public ReportSummaryAdapter() {
        super(R.layout.item_sum_report);
    }

    protected void bindItem(BaseRecyclerHolder holder, Summary.SummaryGoodBean summaryGoodBean) {
        holder.setText(R.id.tv_day_ranking, summaryGoodBean.productName);
        // The quantity is converted to a string because a bare int passed to setText would be
        // taken as a resource id.
        holder.setText(R.id.tv_week_ranking, String.valueOf(summaryGoodBean.productQuantity));
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem((BaseRecyclerHolder) helper, (Summary.SummaryGoodBean) item);
    }
}
