/*
 * Plain holder; PrintUtils prints description wrapped, then quantity x unitPrice with amount on
 * the right.
 */
package com.solsatia.electicket.model;

/**
 * One goods line of an invoice, as uploaded and printed.
 */
public class GoodsBean {
    public String amount;
    public String dType;
    public String description;
    public String productionCode;
    public int quantity;
    public String unitPrice;
}
