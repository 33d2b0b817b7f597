/*
 * Plain data holder with public String fields only, dates and times included.
 */
package com.solsatia.electicket.model;

/**
 * One invoice to cancel on the platform: its number and date, the buyer, when and why it is
 * cancelled.
 */
public class ElecCancleBean {
    public String invoiceNumber;
    public String invoiceDate;
    public String buyerId;
    public String cancelDate;
    public String cancelTime;
    public String reason;
    public String returnTaxDocumentNumber;
    public String remark;
}
