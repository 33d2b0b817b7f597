/*
 * Shows table QR codes. Each row gets the code number, a table label or an unbound text, and a QR
 * bitmap generated from the code content during binding.
 */
package com.rendatec.fnb.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.model.entity.QRCodeListVo;
import com.umeshop.umeserver.R;

/***
 * 台签  二维码
 */
public class QRCodeDisplayAdapter extends WrapperQuickAdapter<QRCodeListVo.DataBean> {

    public QRCodeDisplayAdapter() {
        super(R.layout.item_qrcode_display);
    }

    /**
     * Labels are loaded once, on the first bind; a null titleNumber marks that this has not
     * happened yet.
     */
    private String titleNumber = null;
    private String desktopTitle = "";
    private String unBindText = "";

    @Override
    protected void convert(BaseViewHolder helper, QRCodeListVo.DataBean item) {
        bindItem((BaseRecyclerHolder) helper, item);
    }

    protected void bindItem(BaseRecyclerHolder holder, QRCodeListVo.DataBean item) {
        if (titleNumber == null) {
            titleNumber = holder.itemView.getContext().getString(R.string.title_number);
            desktopTitle = holder.itemView.getContext().getString(R.string.desktop_title);
            unBindText = holder.itemView.getContext().getString(R.string.un_bind);
        }
        holder.setText(R.id.tv_qrcode_id, titleNumber + item.codeNum);
        // A null or empty tableCode shows the unbound text; preset table codes show as they are,
        // and other codes get the desktop prefix.
        holder.setText(R.id.tv_desktop_id, (item.tableCode != null && !"".equals(item.tableCode)) ? (SolsaTiaApplication.isPresetTable(item.tableCode) ? item.tableCode : (desktopTitle + item.tableCode)) : unBindText);

        ImageView imageView = (ImageView) holder.getView(R.id.iv_qrcode);
        // The bitmap is encoded synchronously on every bind at 180dp, so recycled rows are encoded
        // again as the list scrolls.
        Bitmap bitmap = cn.bingoogolapple.qrcode.zxing.QRCodeEncoder.syncEncodeQRCode(item.codeContent, cn.bingoogolapple.qrcode.core.BGAQRCodeUtil.dp2px(imageView.getContext(), 180.0F));
        imageView.setImageBitmap(bitmap);

    }

}
