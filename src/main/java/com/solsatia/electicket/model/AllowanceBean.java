/*
 * Plain data holder with public fields; amounts and dates are strings, and goods lines reuse
 * GoodsBean.
 */
package com.solsatia.electicket.model;

import java.util.List;

/**
 * One allowance (a part of an invoice's amount given back) to upload: its own number and date, the
 * invoice it is taken from, the buyer, the amounts given back and the goods lines they are for.
 */
public class AllowanceBean {
    public String allowanceNumber;
    public String allowanceDate;
    public String invoiceNumber;
    public String invoiceDate;
    public String buyerIdentifier;
    public String saleAmount;
    public String taxAmount;
    public String totalAmount;
    public List<GoodsBean> invoiceDetail;
}
