/*
 * Wraps the login account under rspData as the same InvoiceUserDataBean the DAO stores, so a
 * parsed answer can be saved without copying fields.
 */
package com.rendatec.fnb.invoice.bean;

/**
 * The platform's login answer: the logged-in account.
 */
public class RspInvoiceUserBean {
    private InvoiceUserDataBean rspData;

    public InvoiceUserDataBean getRspData() {
        return rspData;
    }

    public void setRspData(InvoiceUserDataBean rspData) {
        this.rspData = rspData;
    }
}
