/*
 * Lists a table's orders, plus a placeholder row for adding an order. Each order row shows how
 * long the table has been dining, then either its serial number or a status with a partly masked
 * order id. bindOrderItem picks the row shape by checking orderId, then orderSerialNo, then
 * orderStatus. It builds the text with formatElapsedTime, maskOrderId and resolveString.
 */
package com.rendatec.fnb.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.TableListVo;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;

public class ChooseOrderByTableAdapter extends WrapperQuickAdapter<TableListVo.Order> {
    public ChooseOrderByTableAdapter() {
        super(R.layout.item_choose_order_by_table);
    }

    // Formats the time elapsed since startTime as HH:mm
    private String formatElapsedTime(long startTime) {
        StringBuilder sb;
        String str;
        StringBuilder minuteBuilder;
        String minutePrefix;
        long elapsed = System.currentTimeMillis() - startTime;
        // A zero start time, or one that is not in the past, shows "00:00".
        if (elapsed <= 0 || startTime == 0) {
            return "00:00";
        }
        // Example: 7,500,000 ms is 125 whole minutes, giving minutes 5 and hours 2, which reads
        // "02:05". Hours are not capped, so 100 hours reads "100:00".
        int minutes = ((int) ((elapsed / 1000) / 60)) % 60;
        int hours = ((int) ((elapsed / 1000) / 60)) / 60;
        // Values below 10 get a leading zero so each part has at least two digits.
        if (hours < 10) {
            sb = new StringBuilder();
            str = "0";
        } else {
            sb = new StringBuilder();
            str = "";
        }
        sb.append(str);
        sb.append(hours);
        String hourText = sb.toString();
        if (minutes < 10) {
            minuteBuilder = new StringBuilder();
            minutePrefix = "0";
        } else {
            minuteBuilder = new StringBuilder();
            minutePrefix = "";
        }
        minuteBuilder.append(minutePrefix);
        minuteBuilder.append(minutes);
        return hourText + ":" + minuteBuilder.toString();
    }

    protected void bindOrderItem(BaseRecyclerHolder baseRecyclerHolder, TableListVo.Order order) {
        StringBuilder sb;
        // A null orderId or "-1" marks the placeholder row: only tv_add_order is shown, and the
        // other views are left unset.
        if (order.orderId == null || order.orderId.equals("-1")) {
            baseRecyclerHolder.setVisible(R.id.view_order, false);
            baseRecyclerHolder.setVisible(R.id.tv_add_order, true);
            return;
        }
        baseRecyclerHolder.setVisible(R.id.view_order, true);
        baseRecyclerHolder.setVisible(R.id.tv_add_order, false);
        // tv_order_id starts hidden; only the status branch below shows it again, so rows with a
        // serial number keep it hidden.
        baseRecyclerHolder.setVisible(R.id.tv_order_id, false);
        long dinnerTime = order.dinnerTime;
        String str = "";
        StringBuilder eatTimeBuilder = new StringBuilder();
        // When dinnerTime > 0, the text is the eat_time_title string, a space and the elapsed
        // time; otherwise it is empty, which clears text left in a recycled row.
        eatTimeBuilder.append(dinnerTime > 0 ? resolveString(R.string.eat_time_title) + " " + formatElapsedTime(order.dinnerTime) : str);
        eatTimeBuilder.append(str);
        baseRecyclerHolder.setText(R.id.tv_eat_time, eatTimeBuilder.toString());
        // A serial number takes priority: the row shows "NO: " plus the serial and returns before
        // the status branch runs.
        if (!StringParseUtils.isBlank(order.orderSerialNo)) {
            StringBuilder serialBuilder = new StringBuilder();
            serialBuilder.append("NO: ");
            serialBuilder.append(order.orderSerialNo);
            baseRecyclerHolder.setText(R.id.tv_good_status, serialBuilder.toString());
            return;
        }
        // Status "nopay" shows to_be_settle and any other status shows un_confirm; both branches
        // then show the order_id label and the masked id.
        if ("nopay".equals(order.orderStatus)) {
            baseRecyclerHolder.setText(R.id.tv_good_status, R.string.to_be_settle);
            baseRecyclerHolder.setVisible(R.id.tv_order_id, true);
            sb = new StringBuilder();
            sb.append(resolveString(R.string.order_id));
        } else {
            baseRecyclerHolder.setText(R.id.tv_good_status, R.string.un_confirm);
            baseRecyclerHolder.setVisible(R.id.tv_order_id, true);
            sb = new StringBuilder();
            sb.append(resolveString(R.string.order_id));
        }
        sb.append(" ");
        sb.append(maskOrderId(order.orderId));
        str = sb.toString();
        baseRecyclerHolder.setText(R.id.tv_order_id, str);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, TableListVo.Order obj) {
        bindOrderItem((BaseRecyclerHolder) baseViewHolder, (TableListVo.Order) obj);
    }

    /**
     * Used where a resource string must be joined with other text, which setText with a resource
     * id alone cannot do.
     */
    public String resolveString(int resId) {
        return this.mContext.getString(resId);
    }

    // Shows only the last five characters of order ids longer than six characters
    private String maskOrderId(String str) {
        // Blank ids, and ids of six characters or fewer, are shown in full. Example: "123456789"
        // has 9 characters, so substring(4) keeps "56789" and the row shows "******56789".
        return (StringParseUtils.isBlank(str) || str.length() <= 6) ? str : "******" + str.substring(str.length() - 5);
    }
}
