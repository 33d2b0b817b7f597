/*
 * Wraps the shop details under rspData as one InvoiceShopBean; it stays null if the answer has
 * none.
 */
package com.rendatec.fnb.invoice.bean;

/**
 * The platform's office answer: the shop details printed on invoices.
 */
public class RspInvoiceShopBean {
    private InvoiceShopBean rspData;

    public InvoiceShopBean getRspData() {
        return rspData;
    }

    public void setRspData(InvoiceShopBean rspData) {
        this.rspData = rspData;
    }
}
