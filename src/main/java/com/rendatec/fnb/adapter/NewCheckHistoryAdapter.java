/*
 * Shows one daily check record per row: operator, business and change times, the received total,
 * and a nested three-column grid of payment channels backed by HandoverChannelAdapter. Taps in the
 * nested grid are forwarded to this adapter's own item click listener with the outer row's
 * position, so one listener handles taps anywhere in a row.
 */
package com.rendatec.fnb.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.NewCheckData;
import com.rendatec.fnb.util.MoneyUtils;
import com.umeshop.umeserver.R;

public class NewCheckHistoryAdapter extends WrapperQuickAdapter {
    public NewCheckHistoryAdapter() {
        super(R.layout.item_handover_history);
    }

    protected void bindCheckHistory(final BaseRecyclerHolder holder, NewCheckData item) {
        holder.setText(R.id.tv1, mContext.getString(R.string.daily_person) + ":");
        holder.setText(R.id.tv2, mContext.getString(R.string.check_daliy_time));
        holder.setText(R.id.tvHandoverUser, item.operatorCode);
        holder.setText(R.id.tvHandoverHistoryStart, item.businessTime);
        holder.setText(R.id.tvHandoverHistoryEnd, item.changeTime);
        // receiveAmountQuantity is unboxed with doubleValue, so it must be non-null.
        holder.setText(R.id.hivHistoryMoney, MoneyUtils.formatAmount(item.receiveAmountQuantity.doubleValue()));
        RecyclerView rvChannel = (RecyclerView) holder.getView(R.id.rvNewHistoryData);
        // A new layout manager and channel adapter are created on each bind, so a recycled row
        // never keeps the previous record's channels.
        rvChannel.setLayoutManager(new GridLayoutManager(mContext, 3));
        HandoverChannelAdapter handoverChannelAdapter = new HandoverChannelAdapter();
        rvChannel.setAdapter(handoverChannelAdapter);
        handoverChannelAdapter.setNewData(item.changeDetails);
        handoverChannelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener and the row position are both read at click time, so a listener set
                // after binding still receives taps, and the position reflects any later list
                // changes.
                if (getOnItemClickListener() != null) {
                    getOnItemClickListener().onItemClick(NewCheckHistoryAdapter.this, view, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        bindCheckHistory((BaseRecyclerHolder) holder, (NewCheckData) o);
    }
}
