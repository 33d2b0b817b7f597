/*
 * Lists payment channels in item_channel_amount rows, each with its name and formatted amount.
 * convert casts the holder to BaseRecyclerHolder and the item to PayDetail, so any other type
 * throws ClassCastException.
 */
package com.rendatec.fnb.adapter.holder;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.WrapperQuickAdapter;
import com.rendatec.fnb.model.entity.Cashout;
import com.rendatec.fnb.util.MoneyUtils;
import com.umeshop.umeserver.R;

public class CashierFragmentAdapter extends WrapperQuickAdapter {
    public CashierFragmentAdapter() {
        super(R.layout.item_channel_amount);
    }

    protected void convertDetail(BaseRecyclerHolder helper, Cashout.CashoutData.PayDetail item) {
        // When payWayName is null, the raw payWay value is shown instead.
        helper.setText(R.id.tv_channel_name, item.payWayName == null?item.payWay:item.payWayName).
                setText(R.id.tv_channel_amount, MoneyUtils.formatAmount(item.payMoney));
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertDetail((BaseRecyclerHolder) helper, (Cashout.CashoutData.PayDetail) item);
    }
}
