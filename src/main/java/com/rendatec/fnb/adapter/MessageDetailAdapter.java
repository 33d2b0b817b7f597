/*
 * Shows call-service records as CommonItem rows, with a relative call time as the name and a
 * service type label as the value. Swiping is turned off because the rows reuse the shared
 * item_common layout. convert casts each item to CallService.CallDetailBean and forwards it to
 * bindCall.
 */
package com.rendatec.fnb.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.valrabex.wrapper.utils.CommonTools;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.CallService;
import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

import java.util.Calendar;

public class MessageDetailAdapter extends WrapperQuickAdapter {
    public MessageDetailAdapter() {
        super(R.layout.item_common);
    }

    /**
     * Types 0 to 3 map to their own strings, and any other value keeps the call_servicer default
     * set before the switch.
     */
    private String getServeTypeName(int st) {
        String res = mContext.getString(R.string.call_servicer);
        switch (st) {
            case 0:
                res = mContext.getString(R.string.call_servicer);
                break;
            case 1:
                res = mContext.getString(R.string.call_pay_service);
                break;
            case 2:
                res = mContext.getString(R.string.call_order_service);
                break;
            case 3:
                res = mContext.getString(R.string.call_food_fast);
        }
        return res;
    }

    /**
     * Buckets by age: under a minute gives just_amoment, under an hour gives whole minutes, under
     * a day gives whole hours, and under 48 hours gives yestoday plus the time part. Older calls
     * keep the full formatted time. A future timestamp gives a negative diff and so counts as just
     * now. E.g. 90 minutes is 5,400,000 ms, which gives hour 1 and "1" plus few_hours_agao.
     */
    private String formatCallDate(long ms) {
        String resTime = CommonTools.getFNBFormantTime(ms);
        long diff = Calendar.getInstance().getTimeInMillis() - ms;
        if (diff < 60 * 1000) {//一分钟
            return mContext.getString(R.string.just_amoment);
        } else if (diff < 60 * 60 * 1000) {//一小时内
            int minute = (int) (diff / (60 * 1000));
            return minute + mContext.getString(R.string.few_minutes_agao);
        } else if (diff < 24 * 60 * 60 * 1000) {//一天内
            int hour = (int) (diff / (60 * 60 * 1000));
            return hour + mContext.getString(R.string.few_hours_agao);
        } else if (diff < 48 * 60 * 60 * 1000) {//昨天
            // Keeps the text after the first space; with no space, indexOf is -1 and the whole
            // formatted string is kept.
            resTime = mContext.getString(R.string.yestoday) + resTime.substring(resTime.indexOf(" ") + 1, resTime.length());
        }
        return resTime;
    }

    protected void bindCall(BaseRecyclerHolder holder, CallService.CallDetailBean item) {
        SwipeLayout swipeLayout = (SwipeLayout) holder.getView(R.id.itemview_swipe);
        // Swiping is disabled because these rows only display calls and have no delete action.
        swipeLayout.setSwipeEnabled(false);
        CommonItem commonItem = (CommonItem) holder.getView(R.id.ci_item);
        commonItem.setName(formatCallDate(item.callDate));
        commonItem.setRightVisable(false);
        commonItem.setValue(getServeTypeName(item.serveType));
    }

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        bindCall((BaseRecyclerHolder) holder, (CallService.CallDetailBean) o);
    }
}
