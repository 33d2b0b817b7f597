/*
 * Binds each Order into item_sale_order, formatting time, table and amount through the shared
 * utilities and mapping backend status codes to localized labels. showNoPrint is fixed at
 * construction. orderStatus is set by the list and controls which rows show the take-away hint;
 * setOrderStatus does not rebind, so call it before the data is bound or notify afterwards.
 */
package com.rendatec.fnb.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.Order;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.valrabex.wrapper.utils.CommonTools;
import com.umeshop.umeserver.R;

/**
 * Order rows of the sales lists: order number, time, table, amount and status. The list of
 * unprinted orders also gives each row a "don't print" button (child click on tv_noprint).
 */
public class SaleOrdersAdapter extends WrapperQuickAdapter<Order> {

    /**
     * Fixed for each adapter instance. It decides both whether the button is visible and whether
     * it is registered for child clicks.
     */
    private boolean showNoPrint;
    /**
     * The status the list was asked for ("all", "payed", "togocomplete"...).
     */
    private String orderStatus;

    public SaleOrdersAdapter(boolean showNoPrint) {
        super(R.layout.item_sale_order);
        this.showNoPrint = showNoPrint;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    @Override
    protected void convert(BaseViewHolder helper, Order item) {
        // The cast holds because WrapperQuickAdapter makes every holder a BaseRecyclerHolder.
        bindOrder((BaseRecyclerHolder) helper, item);
    }

    protected void bindOrder(BaseRecyclerHolder holder, Order order) {
        holder.setText(R.id.tv_order_id, mContext.getString(R.string.order_no) + order.orderId);
        holder.setText(R.id.tv_order_time, CommonTools.getFNBFormantTime(order.createTime));
        // An order without a table shows empty text rather than the table label on its own.
        holder.setText(R.id.tv_table_no, StringParseUtils.isBlank(order.tableCode) ? ""
                : mContext.getString(R.string.table_code) + MoneyUtils.formatTableCode(order.tableCode, SolsaTiaApplication.getContext()));
        holder.setText(R.id.tv_order_amount, MoneyUtils.formatMoney(order.orderAmount));
        holder.setText(R.id.tv_order_status, statusText(order.orderStatus));
        // Only paid orders get the selected state, which lets the layout style them differently.
        holder.setSelected(R.id.tv_order_status, "payed".equals(order.orderStatus));
        // In the take-away list a paid order is completed with a long press.
        holder.setVisible(R.id.tv_togo_hint, "togocomplete".equals(orderStatus) && "payed".equals(order.orderStatus));
        holder.setVisible(R.id.tv_noprint, showNoPrint);
        if (showNoPrint) {
            // The click is registered only in adapters built with showNoPrint.
            holder.addOnClickListener(R.id.tv_noprint);
        }
    }

    private String statusText(String status) {
        if ("payed".equals(status)) {
            return mContext.getString(R.string.order_status_payed);
        } else if ("nopay".equals(status) || "confirm".equals(status) || "confirmed".equals(status)) {
            return mContext.getString(R.string.to_be_settle);
        } else if ("unconfirm".equals(status) || "unconfirmed".equals(status)) {
            return mContext.getString(R.string.un_confirm);
        } else if ("blankout".equals(status)) {
            return mContext.getString(R.string.order_status_blankout);
        } else if ("refuse".equals(status)) {
            return mContext.getString(R.string.order_status_refuse);
        } else if ("invalid".equals(status)) {
            return mContext.getString(R.string.status_invalid);
        }
        // Unknown codes are shown raw and a null status as empty text, so a new backend status
        // still shows something.
        return status == null ? "" : status;
    }
}
