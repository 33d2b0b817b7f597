/*
 * Lists InvoiceInfoBean invoices on the same row layout as InvoiceOnlineAdapter, but with three
 * badge states. Status -1 shows a red badge with the bean's status text. Status 1 shows the yellow
 * order_serice badge when the invoice is still in UnPrintedInvoiceStore or its print flag is not
 * 1. Every other combination gets the gray badge with the bean's status text.
 */
package com.rendatec.fnb.adapter;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.invoice.UnPrintedInvoiceStore;
import com.rendatec.fnb.invoice.bean.InvoiceInfoBean;
import com.umeshop.umeserver.R;

public class InvoicesAdapter extends BaseQuickAdapter<InvoiceInfoBean, BaseRecyclerHolder> {
    public InvoicesAdapter() {
        super(R.layout.item_order_invoice);
    }

    public String getResString(int id) {
        return mContext.getString(id);
    }

    protected void bindInvoice(BaseRecyclerHolder holder, InvoiceInfoBean item) {
        holder.setText(R.id.tv_order_id, getResString(R.string.order_no) + item.getOrderId());
        // The shown number is prefix plus current number, while the unprinted lookup further down
        // uses the separate invoiceNumber field.
        holder.setText(R.id.tv_invoice_number, getResString(R.string.invoice_number_title) + item.getPrefix() + item.getCurrtNo());
        TextView tvInvoiceStatus = (TextView) holder.getView(R.id.tv_invoice_status);
        // -1 is tested first, so a -1 invoice never reaches the unprinted check.
        if (item.getStatus() == -1) {
            tvInvoiceStatus.setText(getResString(item.getStatusString()));
            tvInvoiceStatus.setBackgroundResource(R.drawable.shape_bg_no_pay);
            tvInvoiceStatus.setTextColor(ContextCompat.getColor(mContext, R.color.red));
        } else if (item.getStatus() == 1 && (UnPrintedInvoiceStore.hasUnPrinted(item.invoiceNumber) || item.getPrint() != 1)) {
            tvInvoiceStatus.setText(getResString(R.string.order_serice));
            tvInvoiceStatus.setBackgroundResource(R.drawable.shape_bg_has_back);
            tvInvoiceStatus.setTextColor(ContextCompat.getColor(mContext, R.color.yellow));
        } else {
            tvInvoiceStatus.setBackgroundResource(R.drawable.bg_tobe_check);
            tvInvoiceStatus.setTextColor(ContextCompat.getColor(mContext, R.color.gray_9));
            tvInvoiceStatus.setText(getResString(item.getStatusString()));
        }
        // The time is shown exactly as getTime returns it, with no formatting step.
        holder.setText(R.id.tv_invoice_time, item.getTime());
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, InvoiceInfoBean o) {
        bindInvoice((BaseRecyclerHolder) holder, (InvoiceInfoBean) o);
    }
}
