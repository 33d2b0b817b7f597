/*
 * Lists a table's orders for the change-order layout, with a placeholder row for adding an order.
 * Each order row shows only its serial number or, when that is blank, a status text; no time or
 * order id is shown.
 */
package com.rendatec.fnb.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.TableListVo;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;

public class ChooseOrderByTableInChangeOrderAdapter extends WrapperQuickAdapter<TableListVo.Order> {
    public ChooseOrderByTableInChangeOrderAdapter() {
        super(R.layout.item_choose_order_by_table_in_change_order);
    }

    protected void bindChangeOrderItem(BaseRecyclerHolder baseRecyclerHolder, TableListVo.Order order) {
        // A null orderId or "-1" marks the placeholder row, which shows only tv_add_order.
        if (order.orderId == null || order.orderId.equals("-1")) {
            baseRecyclerHolder.setVisible(R.id.view_order, false);
            baseRecyclerHolder.setVisible(R.id.tv_add_order, true);
            return;
        }
        baseRecyclerHolder.setVisible(R.id.view_order, true);
        baseRecyclerHolder.setVisible(R.id.tv_add_order, false);
        // The status defaults to un_confirm and becomes to_be_settle only for "nopay". It is used
        // only when orderSerialNo is blank; otherwise the serial number is shown with no prefix.
        int statusRes = R.string.un_confirm;
        if (StringParseUtils.isBlank(order.orderSerialNo)) {
            if ("nopay".equals(order.orderStatus)) {
                statusRes = R.string.to_be_settle;
            }
            baseRecyclerHolder.setText(R.id.tv_good_status, statusRes);
            return;
        }
        baseRecyclerHolder.setText(R.id.tv_good_status, order.orderSerialNo);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, TableListVo.Order obj) {
        bindChangeOrderItem((BaseRecyclerHolder) baseViewHolder, (TableListVo.Order) obj);
    }
}
