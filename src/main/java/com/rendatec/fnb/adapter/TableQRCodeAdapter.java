package com.rendatec.fnb.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.model.entity.QRCodeListVo;
import com.umeshop.umeserver.R;

/**
 * The rows of TableQRCodeDialog: a code's number and the table it is bound to ("未綁定" when none).
 */
public class TableQRCodeAdapter extends BaseQuickAdapter<QRCodeListVo.DataBean, BaseViewHolder> {

    public TableQRCodeAdapter() {
        super(R.layout.item_table_qrcode);
    }

    @Override
    protected void convert(BaseViewHolder helper, QRCodeListVo.DataBean item) {
        helper.setText(R.id.tv_qrcode_id, mContext.getString(R.string.title_number) + item.codeNum);
        if (item.tableCode != null && !"".equals(item.tableCode)) {
            helper.setText(R.id.tv_desktop_id, mContext.getString(R.string.desktop_title) + item.tableCode);
        } else {
            helper.setText(R.id.tv_desktop_id, R.string.un_bind);
        }
    }
}
