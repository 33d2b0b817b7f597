/*
 * Adds print-only fields; PrintUtils joins orderNo and table on one line and does not read the
 * xyPrint fields.
 */
package com.solsatia.electicket.model;

/**
 * A ticket to print: the invoice's fields, the table and order number printed with it, and the
 * printer it goes to (type, port, target address).
 */
public class ElecTicketBean extends BaseTicketBean {
    public int xyPrintType;
    public int xyPrintPort;
    public String xyPrintTarget;
    public String table;
    public String orderNo;
}
