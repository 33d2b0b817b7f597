/*
 * Shows refund reason strings, one per row. Taps on each row's iv_del view are reported through
 * the adapter's child-click listener.
 */
package com.rendatec.fnb.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.umeshop.umeserver.R;

public class ChooseRefundReasonAdapter extends WrapperQuickAdapter<String> {
    public ChooseRefundReasonAdapter() {
        super(R.layout.item_refund_reason_choose);
    }

    protected void bindReasonItem(BaseRecyclerHolder baseRecyclerHolder, String str) {
        baseRecyclerHolder.setText(R.id.tv_text, str);
        // Registered on every bind, so the child-click listener gets the position of whichever
        // item the recycled row now shows.
        baseRecyclerHolder.addOnClickListener(R.id.iv_del);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String obj) {
        bindReasonItem((BaseRecyclerHolder) baseViewHolder, (String) obj);
    }
}
