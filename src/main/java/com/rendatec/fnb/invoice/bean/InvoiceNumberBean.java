/*
 * Holds one record of fifteen String fields plus an int allNoBeUsed and a nullable Long _id, with
 * getters and setters that read and assign each field directly. The all-argument constructor takes
 * seventeen values in declaration order and stores them without checks. Nothing in the class
 * relates the fields to one another, so any rule linking them must be kept by the caller.
 */
package com.rendatec.fnb.invoice.bean;

public class InvoiceNumberBean {
    private Long _id;
    private String userName;
    private String compCode;
    /**
     * Year and month are separate strings; nothing pads, parses or checks them, so "5" and "05"
     * are different values.
     */
    private String trnYear;
    private String trnMonth;
    private String prefix;
    /**
     * startNo, endNo and currtNo are strings, so nothing here keeps currtNo between startNo and
     * endNo, and comparing them as text orders "10" before "9".
     */
    private String startNo;
    private String endNo;
    private String currtNo;
    private String site;
    private String stockNo;
    private String tmNo;
    private String invoiceType;
    private String invoicePlatform;
    private String applyId;
    /**
     * usingNo is stored apart from currtNo and is not derived from it; each changes only through
     * its own setter or the constructor.
     */
    private String usingNo;
    /**
     * Primitive, so it is 0 after the empty constructor and can never be null, unlike the string
     * fields.
     */
    private int allNoBeUsed;

    public InvoiceNumberBean() {
    }

    /**
     * Fifteen of the seventeen parameters are String, so a call that swaps two of them, such as
     * startNo and endNo, still compiles.
     */
    public InvoiceNumberBean(Long _id, String userName, String compCode, String trnYear, String trnMonth, String prefix, String startNo, String endNo, String currtNo, String site, String stockNo, String tmNo, String invoiceType, String invoicePlatform, String applyId, String usingNo, int allNoBeUsed) {
        this._id = _id;
        this.userName = userName;
        this.compCode = compCode;
        this.trnYear = trnYear;
        this.trnMonth = trnMonth;
        this.prefix = prefix;
        this.startNo = startNo;
        this.endNo = endNo;
        this.currtNo = currtNo;
        this.site = site;
        this.stockNo = stockNo;
        this.tmNo = tmNo;
        this.invoiceType = invoiceType;
        this.invoicePlatform = invoicePlatform;
        this.applyId = applyId;
        this.usingNo = usingNo;
        this.allNoBeUsed = allNoBeUsed;
    }

    public int getAllNoBeUsed() {
        return allNoBeUsed;
    }

    public String getApplyId() {
        return applyId;
    }

    public String getCompCode() {
        return compCode;
    }

    public String getCurrtNo() {
        return currtNo;
    }

    public String getEndNo() {
        return endNo;
    }

    public String getInvoicePlatform() {
        return invoicePlatform;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSite() {
        return site;
    }

    public String getStartNo() {
        return startNo;
    }

    public String getStockNo() {
        return stockNo;
    }

    public String getTmNo() {
        return tmNo;
    }

    public String getTrnMonth() {
        return trnMonth;
    }

    public String getTrnYear() {
        return trnYear;
    }

    public String getUserName() {
        return userName;
    }

    public String getUsingNo() {
        return usingNo;
    }

    public Long get_id() {
        return _id;
    }

    public void setAllNoBeUsed(int allNoBeUsed) {
        this.allNoBeUsed = allNoBeUsed;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setCompCode(String compCode) {
        this.compCode = compCode;
    }

    public void setCurrtNo(String currtNo) {
        this.currtNo = currtNo;
    }

    public void setEndNo(String endNo) {
        this.endNo = endNo;
    }

    public void setInvoicePlatform(String invoicePlatform) {
        this.invoicePlatform = invoicePlatform;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setStartNo(String startNo) {
        this.startNo = startNo;
    }

    public void setStockNo(String stockNo) {
        this.stockNo = stockNo;
    }

    public void setTmNo(String tmNo) {
        this.tmNo = tmNo;
    }

    public void setTrnMonth(String trnMonth) {
        this.trnMonth = trnMonth;
    }

    public void setTrnYear(String trnYear) {
        this.trnYear = trnYear;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUsingNo(String usingNo) {
        this.usingNo = usingNo;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
