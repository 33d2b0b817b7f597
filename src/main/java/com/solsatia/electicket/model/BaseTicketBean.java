/*
 * Plain holder with public fields and no behaviour; amounts and dates are kept as strings.
 * PrintUtils reads these fields, prints a null string as empty, and leaves out lines such as the
 * seller name, carrier or remark when they are empty.
 */
package com.solsatia.electicket.model;

import java.util.List;

/**
 * One invoice's fields as the platform takes them and a ticket prints them: buyer, carrier,
 * number, order, amounts, goods, and the shop and number-range details printed on it.
 */
public class BaseTicketBean {
    public String buyerIdentifier;
    public String buyerName;
    public String buyerEmailAddress;
    public String carrierType;
    public String carrierId1;
    public String carrierId2;
    public String donateMark;
    public String npoBan;
    public String invoiceNumber;
    public String invoiceDate;
    public String invoiceTime;
    public String invoiceType;
    public List<GoodsBean> invoiceDetail;
    public String orderId;
    public String orderDate;
    public String payWay;
    public String randomNumber;
    public String saleAmount;
    public String taxAmount;
    public String totalAmount;
    public String taxType;
    public String remark;
    public String departName;
    public String address;
    public String name;
    public String qrCode;
    public String prefix;
    public String trnYear;
    /**
     * PrintUtils takes characters 3 and 4 of this for the proof copy's bar code, and prints no bar
     * code when it has fewer than five characters.
     */
    public String trnMonth;
    public String compCode;
    public String currtNo;
    public String elecTitle;
    public String time;
    public String format;
    public String deviceType;
}
