/*
 * Holds one e-invoice platform login as plain mutable fields. It travels in two ways:
 * RspInvoiceUserBean carries it out of the platform's login answer, and InvoiceUserDataBeanDao
 * stores and reloads it. Nothing here checks or links the fields.
 */
package com.rendatec.fnb.invoice.bean;

/**
 * The e-invoice platform account logged in on this device: the platform's login answer, stored one
 * row per branch with the sign it was logged in with.
 */
public class InvoiceUserDataBean {
    /**
     * Null until the row is inserted; the DAO's updateKeyAfterInsert then sets it to the SQLite
     * row id.
     */
    private Long _id;
    private String userId;
    private String userName;
    private String braId;
    private String officeId;
    private String invoicePlatform;
    /**
     * Sent with every later platform request to name this login.
     */
    private String invoiceToken;
    private String sign;

    /**
     * Leaves every field null so an instance can be filled through the setters.
     */
    public InvoiceUserDataBean() {
    }

    /**
     * Arguments in field order, _id first.
     */
    public InvoiceUserDataBean(Long _id, String userId, String userName, String braId, String officeId, String invoicePlatform, String invoiceToken, String sign) {
        // The DAO's readEntity passes the cursor columns in exactly this order, so the parameter
        // order must follow the table's column order.
        this._id = _id;
        this.userId = userId;
        this.userName = userName;
        this.braId = braId;
        this.officeId = officeId;
        this.invoicePlatform = invoicePlatform;
        this.invoiceToken = invoiceToken;
        this.sign = sign;
    }

    public String getBraId() {
        return braId;
    }

    public String getInvoicePlatform() {
        return invoicePlatform;
    }

    public String getInvoiceToken() {
        return invoiceToken;
    }

    public String getOfficeId() {
        return officeId;
    }

    public String getSign() {
        return sign;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public Long get_id() {
        return _id;
    }

    public void setBraId(String braId) {
        this.braId = braId;
    }

    public void setInvoicePlatform(String invoicePlatform) {
        this.invoicePlatform = invoicePlatform;
    }

    public void setInvoiceToken(String invoiceToken) {
        this.invoiceToken = invoiceToken;
    }

    public void setOfficeId(String officeId) {
        this.officeId = officeId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Setting an id on a new object makes the DAO bind it as the key on insert instead of letting
     * SQLite choose one.
     */
    public void set_id(Long _id) {
        this._id = _id;
    }
}
