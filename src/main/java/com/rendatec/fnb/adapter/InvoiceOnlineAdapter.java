/*
 * Lists InvoiceVo.InvoiceSimpleDataBean invoices with order number, invoice number, a status badge
 * and the creation time. The badge combines the bean's status with UnPrintedInvoiceStore. A
 * status-0 invoice that the store still lists as unprinted gets the yellow badge with the
 * order_serice text, and every other invoice gets the gray badge with the bean's own status
 * string.
 */
package com.rendatec.fnb.adapter;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valrabex.wrapper.utils.DateUtils;
import com.rendatec.fnb.adapter.holder.BaseRecyclerHolder;
import com.rendatec.fnb.invoice.UnPrintedInvoiceStore;
import com.rendatec.fnb.model.entity.InvoiceVo;
import com.umeshop.umeserver.R;

public class InvoiceOnlineAdapter extends BaseQuickAdapter<InvoiceVo.InvoiceSimpleDataBean, BaseRecyclerHolder> {
    public InvoiceOnlineAdapter() {
        super(R.layout.item_order_invoice);
    }

    /**
     * mContext is filled in by BaseQuickAdapter when it creates view holders, so call this only
     * from binding code or later.
     */
    public String getResString(int id) {
        return mContext.getString(id);
    }

    protected void bindInvoice(BaseRecyclerHolder holder, InvoiceVo.InvoiceSimpleDataBean item) {
        // Labels are plain concatenations of the resource prefix and the raw field value.
        holder.setText(R.id.tv_order_id, getResString(R.string.order_no) + item.orderId);
        holder.setText(R.id.tv_invoice_number, getResString(R.string.invoice_number_title) + item.invoiceNumber);
        TextView tvInvoiceStatus = (TextView) holder.getView(R.id.tv_invoice_status);
        // Both conditions must hold: status 0 without an unprinted entry, or an unprinted entry
        // with any other status, falls to the gray badge.
        if (item.invoiceStatus == 0 && UnPrintedInvoiceStore.hasUnPrinted(item.invoiceNumber)) {
            tvInvoiceStatus.setText(getResString(R.string.order_serice));
            tvInvoiceStatus.setBackgroundResource(R.drawable.shape_bg_has_back);
            tvInvoiceStatus.setTextColor(ContextCompat.getColor(mContext, R.color.yellow));
        } else {
            tvInvoiceStatus.setBackgroundResource(R.drawable.bg_tobe_check);
            tvInvoiceStatus.setTextColor(ContextCompat.getColor(mContext, R.color.gray_9));
            // getInvoiceStatusString returns a string resource id, which is resolved here through
            // mContext.
            tvInvoiceStatus.setText(getResString(item.getInvoiceStatusString()));
        }
        // foundTime is turned into a string before DateUtils formats it for display.
        holder.setText(R.id.tv_invoice_time, DateUtils.getFNBFormantTime(item.foundTime + ""));
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, InvoiceVo.InvoiceSimpleDataBean o) {
        bindInvoice((BaseRecyclerHolder) holder, (InvoiceVo.InvoiceSimpleDataBean) o);
    }
}
