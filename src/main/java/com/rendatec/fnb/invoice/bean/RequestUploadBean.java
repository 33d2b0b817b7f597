/*
 * Carries the fields of one invoice to upload as plain mutable properties with no checks or
 * conversion. Each field starts null and stays null unless set. Dates, times and amounts are
 * Strings, so whatever formatting the platform expects has to be applied before the setters are
 * called. The goods lines sit in a nested list of InvoiceInfoGoodsDetailBean.
 */
package com.rendatec.fnb.invoice.bean;

import java.util.List;

/**
 * One invoice as uploaded to the e-invoice platform: the stored invoice's buyer, carrier,
 * number, order, amount and goods fields, without the printing-only ones.
 */
public class RequestUploadBean {
    /**
     * The buyer fields are independent; no field here is required or checked against another.
     */
    private String buyerIdentifier;
    private String buyerName;
    private String buyerEmailAddress;
    /**
     * The carrier type and its two ids are set separately, and nothing here ties the ids to the
     * type.
     */
    private String carrierType;
    private String carrierId1;
    private String carrierId2;
    /**
     * The donate mark and NPO field are plain text, and their agreement with each other is not
     * checked here.
     */
    private String donateMark;
    private String npoBan;
    /**
     * Number, date, time and type are stored as the text given, without parsing.
     */
    private String invoiceNumber;
    private String invoiceDate;
    private String invoiceTime;
    private String invoiceType;
    /**
     * Ties the invoice to the order it was issued for, kept as text like the other fields.
     */
    private String orderId;
    private String orderDate;
    private String payWay;
    private String randomNumber;
    /**
     * The three amounts are strings and are never summed or compared here, so their agreement is
     * up to the caller.
     */
    private String saleAmount;
    private String taxAmount;
    private String totalAmount;
    /**
     * Kept as the text given, like the amounts.
     */
    private String taxType;
    private String remark;
    /**
     * Null until set; an empty list and null are kept as given.
     */
    private List<InvoiceInfoGoodsDetailBean> invoiceDetail;

    public String getBuyerIdentifier() {
        return buyerIdentifier;
    }

    public void setBuyerIdentifier(String buyerIdentifier) {
        this.buyerIdentifier = buyerIdentifier;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getBuyerEmailAddress() {
        return buyerEmailAddress;
    }

    public void setBuyerEmailAddress(String buyerEmailAddress) {
        this.buyerEmailAddress = buyerEmailAddress;
    }

    public String getCarrierType() {
        return carrierType;
    }

    public void setCarrierType(String carrierType) {
        this.carrierType = carrierType;
    }

    public String getCarrierId1() {
        return carrierId1;
    }

    public void setCarrierId1(String carrierId1) {
        this.carrierId1 = carrierId1;
    }

    public String getCarrierId2() {
        return carrierId2;
    }

    public void setCarrierId2(String carrierId2) {
        this.carrierId2 = carrierId2;
    }

    public String getDonateMark() {
        return donateMark;
    }

    public void setDonateMark(String donateMark) {
        this.donateMark = donateMark;
    }

    public String getNpoBan() {
        return npoBan;
    }

    public void setNpoBan(String npoBan) {
        this.npoBan = npoBan;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public String getInvoiceTime() {
        return invoiceTime;
    }

    public void setInvoiceTime(String invoiceTime) {
        this.invoiceTime = invoiceTime;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getRandomNumber() {
        return randomNumber;
    }

    public void setRandomNumber(String randomNumber) {
        this.randomNumber = randomNumber;
    }

    public String getSaleAmount() {
        return saleAmount;
    }

    public void setSaleAmount(String saleAmount) {
        this.saleAmount = saleAmount;
    }

    public String getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTaxType() {
        return taxType;
    }

    public void setTaxType(String taxType) {
        this.taxType = taxType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns the stored list itself, so changes made through it change this bean.
     */
    public List<InvoiceInfoGoodsDetailBean> getInvoiceDetail() {
        return invoiceDetail;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * in the upload.
     */
    public void setInvoiceDetail(List<InvoiceInfoGoodsDetailBean> invoiceDetail) {
        this.invoiceDetail = invoiceDetail;
    }
}
