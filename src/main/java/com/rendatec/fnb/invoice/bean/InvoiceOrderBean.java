/*
 * Holds an invoiceNumber, table and orderNo with a nullable Long _id, all public fields that the
 * getters and setters also read and assign.
 */
package com.rendatec.fnb.invoice.bean;

public class InvoiceOrderBean {
    /**
     * Because these fields are public, code may change them directly and bypass the setters;
     * either route changes the same value.
     */
    public Long _id;
    public String invoiceNumber;
    public String table;
    public String orderNo;

    public InvoiceOrderBean() {
    }

    public InvoiceOrderBean(Long _id, String invoiceNumber, String table, String orderNo) {
        this._id = _id;
        this.invoiceNumber = invoiceNumber;
        this.table = table;
        this.orderNo = orderNo;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getTable() {
        return table;
    }

    public Long get_id() {
        return _id;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
