/*
 * Wraps the number ranges under rspData like the other Rsp beans; rspData stays null if the answer
 * has none.
 */
package com.rendatec.fnb.invoice.bean;

import java.util.List;

/**
 * The platform's number answer: the number ranges handed to this login.
 */
public class RspInvoiceNumberBean {
    private List<InvoiceNumberBean> rspData;

    public List<InvoiceNumberBean> getRspData() {
        return rspData;
    }

    public void setRspData(List<InvoiceNumberBean> rspData) {
        this.rspData = rspData;
    }
}
