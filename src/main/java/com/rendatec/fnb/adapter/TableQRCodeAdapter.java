/*
 * Binds each QRCodeListVo.DataBean into item_table_qrcode as the title_number label followed
 * directly by its codeNum, with no separator.
 */
package com.rendatec.fnb.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.QRCodeListVo;
import com.umeshop.umeserver.R;

/**
 * The QR codes a table can be given, one row each by its number.
 */
public class TableQRCodeAdapter extends WrapperQuickAdapter<QRCodeListVo.DataBean> {

    public TableQRCodeAdapter() {
        super(R.layout.item_table_qrcode);
    }

    @Override
    protected void convert(BaseViewHolder helper, QRCodeListVo.DataBean item) {
        ((BaseRecyclerHolder) helper).setText(R.id.tv_qrcode, mContext.getString(R.string.title_number) + item.codeNum);
    }
}
