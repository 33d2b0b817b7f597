/*
 * Wraps the list of love codes under rspData, the payload field the other Rsp beans use too;
 * rspData stays null if the answer carries none.
 */
package com.rendatec.fnb.invoice.bean;

import java.util.List;

/**
 * The platform's love code answer: the codes a buyer may donate an invoice to.
 */
public class RspInvoiceLoveCodeBean {
    private List<InvoiceLoveCodeBean> rspData;

    public List<InvoiceLoveCodeBean> getRspData() {
        return rspData;
    }

    public void setRspData(List<InvoiceLoveCodeBean> rspData) {
        this.rspData = rspData;
    }
}
