/*
 * Binds each InvoiceLoveCodeBean to a row showing its love code and its name, with convert casting
 * and forwarding to bindLoveCode.
 */
package com.rendatec.fnb.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.invoice.bean.InvoiceLoveCodeBean;
import com.umeshop.umeserver.R;

public class LoveCodeAdapter extends WrapperQuickAdapter<InvoiceLoveCodeBean> {
    public LoveCodeAdapter() {
        super(R.layout.item_love_code);
    }

    protected void bindLoveCode(BaseRecyclerHolder holder, InvoiceLoveCodeBean item) {
        holder.setText(R.id.dish_name, item.getLoveCode());
        // Concatenating with "" turns a null name into the text "null" instead of passing null to
        // setText.
        holder.setText(R.id.tv_quant, item.getName() + "");
    }

    @Override
    protected void convert(BaseViewHolder holder, InvoiceLoveCodeBean o) {
        bindLoveCode((BaseRecyclerHolder) holder, (InvoiceLoveCodeBean) o);
    }
}
