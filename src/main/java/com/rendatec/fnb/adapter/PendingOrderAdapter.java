/*
 * Binds each pending order row: its title, amount and table label, with the time handled as noted
 * below. The row body and the delete view are registered as child click targets.
 */
package com.rendatec.fnb.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.valrabex.wrapper.utils.DateUtils;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.PendingOrderBean;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;

public class PendingOrderAdapter extends WrapperQuickAdapter<PendingOrderBean> {

    public PendingOrderAdapter() {
        super(R.layout.item_pending_order);
    }

    /**
     * Resolves a string resource against the adapter's context; every label prefix below goes
     * through it.
     */
    public String getStringRes(int res) {
        return mContext.getString(res);
    }

    @Override
    protected void convert(BaseViewHolder helper, PendingOrderBean item) {
        bindItem((BaseRecyclerHolder) helper, item);
    }

    protected void bindItem(BaseRecyclerHolder holder, PendingOrderBean item) {

        holder.setText(R.id.tv_sale_data_orderno, item.getPendingTitle());
        // The amount arrives as a string and is parsed to a double before price formatting.
        holder.setText(R.id.tv_sale_data_totalmoney, getStringRes(R.string.pending_order_amount) + MoneyUtils.formatPrice(StringParseUtils.parseDouble(item.getTittlePrice())));
        // The time text is only shown when a pending time is greater than zero; otherwise it is
        // cleared.
        if (item.getPendingTime() > 0)
            holder.setText(R.id.tv_order_time, getStringRes(R.string.pending_time_title) + DateUtils.formatDateByLong(item.getPendingTime()));
        else
            holder.setText(R.id.tv_order_time, "");
        // A row with no desktop shows an empty table label; otherwise the table name is formatted
        // with the application context.
        holder.setText(R.id.tv_table_no, item.getDesktop() != null ? getStringRes(R.string.table_code) + MoneyUtils.formatTableName(item.getDesktop(), SolsaTiaApplication.getContext()) : "");

        // Content and delete taps both go to the child-click handler, which tells them apart by
        // view id.
        holder.addOnClickListener(R.id.view_content);
        holder.addOnClickListener(R.id.view_del);
    }

}
