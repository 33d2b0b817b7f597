/*
 * Carries a page of invoice summaries: totalNum and invoiceList inside data, beside code and
 * message.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;
import com.umeshop.umeserver.R;

import java.io.Serializable;
import java.util.List;

public class InvoiceVo extends BaseVo {

    public String code;
    public InvoiceListData data;
    public String message;

    public static class InvoiceListData implements Serializable {

        public int totalNum;
        public List<InvoiceSimpleDataBean> invoiceList;

    }

    public static class InvoiceSimpleDataBean {

        public long foundTime;
        /**
         * 发票状态。0 --
         * 已开票；1--已红冲； 2--解堵
         */
        public int invoiceStatus;
        public String invoiceId;
        public String orderId;
        public int totalAmount;
        public String invoiceNumber;


        /**
         * Returns an Android string resource id and not text: status 0 gives invoice_is_print, and
         * any other value, 1 or 2 alike, gives invoice_cancel.
         */
        public int getInvoiceStatusString() {
            return invoiceStatus == 0 ? R.string.invoice_is_print : R.string.invoice_cancel;
        }
    }
}
