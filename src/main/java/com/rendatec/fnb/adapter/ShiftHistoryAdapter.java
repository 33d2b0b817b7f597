/*
 * Binds each Handover.ShiftRecord into item_shift_history. A missing change time, amount or order
 * count is replaced, so a record for a shift that is still open, or one with partial data, still
 * renders.
 */
package com.rendatec.fnb.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.Handover;
import com.rendatec.fnb.util.MoneyUtils;
import com.valrabex.wrapper.utils.CommonTools;
import com.umeshop.umeserver.R;

/**
 * Shift change history rows: who handed over, from the business time to the change time, and the
 * amount and number of paid orders of the shift.
 */
public class ShiftHistoryAdapter extends WrapperQuickAdapter<Handover.ShiftRecord> {

    public ShiftHistoryAdapter() {
        super(R.layout.item_shift_history);
    }

    @Override
    protected void convert(BaseViewHolder helper, Handover.ShiftRecord item) {
        bindRecord((BaseRecyclerHolder) helper, item);
    }

    protected void bindRecord(BaseRecyclerHolder holder, Handover.ShiftRecord record) {
        holder.setText(R.id.tv_operator, record.operatorCode);
        holder.setText(R.id.tv_shift_time, CommonTools.getFNBFormantTime(record.businessTime) + " ~ "
                + (record.changeTime != null ? CommonTools.getFNBFormantTime(record.changeTime) : ""));
        holder.setText(R.id.tv_shift_amount, mContext.getString(R.string.receipt_sum)
                + MoneyUtils.formatAmount(record.orderAmountQuantity != null ? record.orderAmountQuantity : 0));
        // The order count fills the home_report_ordernum format string, which must hold exactly
        // one placeholder for it.
        holder.setText(R.id.tv_shift_order_count, String.format(mContext.getString(R.string.home_report_ordernum),
                record.orderQuantity != null ? record.orderQuantity : 0));
    }
}
