/*
 * Holds one cancellation record as mutable fields, each with a getter and setter that read or
 * assign it directly without checks. The all-argument constructor fills every field in the order
 * of its parameters, while the empty constructor leaves every field null.
 */
package com.rendatec.fnb.invoice.bean;

public class InvoiceCancelBean {
    /**
     * Long rather than long, so a bean built with the empty constructor has a null _id until one
     * is set.
     */
    private Long _id;
    private String buyerId;
    /**
     * Dates and times are kept as strings, so nothing here parses, formats or validates them, and
     * a caller comparing them compares text.
     */
    private String cancelDate;
    private String cancelTime;
    private String invoiceDate;
    private String invoiceNumber;
    private String reason;
    private String remark;
    private String returnTaxDocumentNumber;

    public InvoiceCancelBean() {
    }

    /**
     * Arguments are positional and all but _id are String, so swapping two of them, such as
     * cancelDate and invoiceDate, compiles and goes unnoticed.
     */
    public InvoiceCancelBean(Long _id, String buyerId, String cancelDate, String cancelTime, String invoiceDate, String invoiceNumber, String reason, String remark, String returnTaxDocumentNumber) {
        this._id = _id;
        this.buyerId = buyerId;
        this.cancelDate = cancelDate;
        this.cancelTime = cancelTime;
        this.invoiceDate = invoiceDate;
        this.invoiceNumber = invoiceNumber;
        this.reason = reason;
        this.remark = remark;
        this.returnTaxDocumentNumber = returnTaxDocumentNumber;
    }

    public String getBuyerId() {
        return buyerId;
    }

    public String getCancelDate() {
        return cancelDate;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public String getReason() {
        return reason;
    }

    public String getRemark() {
        return remark;
    }

    public String getReturnTaxDocumentNumber() {
        return returnTaxDocumentNumber;
    }

    public Long get_id() {
        return _id;
    }

    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }

    public void setCancelDate(String cancelDate) {
        this.cancelDate = cancelDate;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setReturnTaxDocumentNumber(String returnTaxDocumentNumber) {
        this.returnTaxDocumentNumber = returnTaxDocumentNumber;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
