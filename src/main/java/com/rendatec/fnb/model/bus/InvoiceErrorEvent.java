/*
 * Event object that holds one InvoiceInfoBean, assigned to its public field after construction.
 */
package com.rendatec.fnb.model.bus;

import com.rendatec.fnb.invoice.bean.InvoiceInfoBean;

/**
 * Invoice报错
 */
public class InvoiceErrorEvent {
    public InvoiceInfoBean invoiceInfoBean;
}
