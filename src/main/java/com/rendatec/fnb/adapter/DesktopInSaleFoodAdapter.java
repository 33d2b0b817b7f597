/*
 * Binds each table record in the dine-in desk grid to a row of item_desktop_in_sale_food. convert
 * casts the holder to BaseRecyclerHolder and hands it to bindTableItem. bindTableItem draws the
 * table code and a status label, icon and background chosen by tableStatus. It then adds the diner
 * count summed over the table's orders and the elapsed dining time from formatDuration. Finally
 * the SolsaTiaApplication locked and reserved checks can override what was drawn. The cast in
 * convert requires this adapter's holders to be BaseRecyclerHolder instances.
 */
package com.rendatec.fnb.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.TableListVo;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;

/**
 * 描述:堂食界面中桌面界面中的餐位数据适配器
 */

public class DesktopInSaleFoodAdapter extends WrapperQuickAdapter<TableListVo.DataBean> {

    public DesktopInSaleFoodAdapter() {
        super(R.layout.item_desktop_in_sale_food);
    }

    @Override
    protected void convert(BaseViewHolder helper, TableListVo.DataBean item) {
        bindTableItem((BaseRecyclerHolder) helper, item);
    }

    /**
     * 计算从给定时间到现在经过的时长,格式为小时:分钟
     *
     * @param time 开始时间戳(毫秒)
     * @return 小时:分钟
     */
    private String formatDuration(long time) {
        // Elapsed milliseconds since the start time; a start time in the future gives a negative
        // value.
        long longTime = System.currentTimeMillis() - time;
        int hour = 0;
        int minute = 0;
        // A zero start time or a non-positive elapsed time leaves both parts at 0, giving "00:00".
        if (longTime > 0 && time != 0) {
            long secondWhole = longTime / 1000;
            int minuteWhole = (int) (secondWhole / 60);
            // Hours are not wrapped at 24: 90061000 ms elapsed gives 90061 s, then 1501 min, then
            // hour 25 and minute 1, shown as "25:01".
            hour = minuteWhole / 60;
            minute = minuteWhole % 60;
        }
        // Each part is padded to two digits only when it is below 10, so an hour count of 100 or
        // more prints all its digits.
        return (hour < 10 ? "0" + hour : "" + hour) + ":" + (minute < 10 ? "0" + minute : "" + minute);
    }

    /**
     * 绘制餐位/桌台数据
     *
     * @param holder 列表项视图持有者
     * @param table  餐位/桌台数据
     */
    protected void bindTableItem(BaseRecyclerHolder holder, TableListVo.DataBean table) {
        holder.setText(R.id.tv_good_status, MoneyUtils.formatTableCode(table.tableCode, SolsaTiaApplication.getContext()));
        holder.setVisible(R.id.tv_good_status, true);
        // Status codes 1 to 5 mean free, ordering, eating, awaiting payment and disabled; any
        // other value leaves the label, icon and background as they were.
        switch (table.tableStatus) {
            case 1://空闲
                holder.setText(R.id.tv_table_status, R.string.table_empty);
                holder.setImageResource(R.id.iv_status, R.mipmap.img_table_empty);
                holder.setBackgroundRes(R.id.iv_status_bg, R.drawable.shape_table_empty);
                break;
            case 2://点餐中
                holder.setText(R.id.tv_table_status, R.string.table_ordering);
                holder.setImageResource(R.id.iv_status, R.mipmap.img_table_ordering);
                holder.setBackgroundRes(R.id.iv_status_bg, R.drawable.shape_f6be4e);
                break;
            case 3://用餐中
                holder.setText(R.id.tv_table_status, R.string.table_eating);
                holder.setImageResource(R.id.iv_status, R.mipmap.img_table_eating);
                holder.setBackgroundRes(R.id.iv_status_bg, R.drawable.shape_f0895c);
                break;
            case 4://待付款
                holder.setText(R.id.tv_table_status, R.string.table_need_pay);
                holder.setImageResource(R.id.iv_status, R.mipmap.img_table_wait_to_pay);
                holder.setBackgroundRes(R.id.iv_status_bg, R.drawable.shape_wait_to_pay);
                break;
            case 5://停用
                holder.setText(R.id.tv_table_status, R.string.table_stop_to_use);
                holder.setImageResource(R.id.iv_status, R.mipmap.img_table_stop);
                holder.setBackgroundRes(R.id.iv_status_bg, R.drawable.shape_dbdbdb);
                break;
        }
        // Hidden first and shown again only for a table with more than one order, so a recycled
        // row does not keep the marker.
        holder.setVisibility(R.id.tv_table_more_order, false);
        if (table.orderList != null && table.orderList.size() > 0) {
            int eatPeopleCount = 0;
            for (TableListVo.Order order : table.orderList) {
                // Each order's seatNum is parsed with 1 as the fallback argument; for example,
                // orders with "4" and "2" show "6人".
                eatPeopleCount += StringParseUtils.parseInt(order.seatNum, 1);
            }
            holder.setText(R.id.tv_eat_people_count, eatPeopleCount + "人");
            // The dining time comes from the last order in the list; a dinnerTime of 0 or less
            // shows blank rather than "00:00".
            holder.setText(R.id.tv_eat_time, table.orderList.get(table.orderList.size() - 1).dinnerTime > 0 ? formatDuration(table.orderList.get(table.orderList.size() - 1).dinnerTime) : "");
            if (table.orderList.size() > 1) {
                holder.setVisibility(R.id.tv_table_more_order, true);
            }
        } else {
            // A null or empty order list blanks both texts so a recycled row shows no stale count
            // or time.
            holder.setText(R.id.tv_eat_people_count, "");
            holder.setText(R.id.tv_eat_time, "");
        }
        // Locked overrides the status drawn above: status and diner count are hidden and the icon
        // is cleared. Reserved shows both views but hides the more-orders marker. Any other table shows both views
        // again, undoing a previous lock on a recycled view.
        if (SolsaTiaApplication.isTogoTable(table.tableCode)) {//锁定餐位
            holder.setVisible(R.id.tv_table_status, false);
            holder.setVisible(R.id.tv_eat_people_count, false);
            holder.setVisibility(R.id.tv_table_more_order, false);
            holder.setImageResource(R.id.iv_status, 0);
            // A locked table reuses the ordering-status background shape.
            holder.setBackgroundRes(R.id.iv_status_bg, R.drawable.shape_f6be4e);
        } else if (SolsaTiaApplication.isQueueTable(table.tableCode)) {//预留餐位
            holder.setVisible(R.id.tv_eat_people_count, true);
            holder.setVisible(R.id.tv_table_status, true);
            holder.setVisibility(R.id.tv_table_more_order, false);
        } else {
            holder.setVisible(R.id.tv_eat_people_count, true);
            holder.setVisible(R.id.tv_table_status, true);
        }
    }

}
