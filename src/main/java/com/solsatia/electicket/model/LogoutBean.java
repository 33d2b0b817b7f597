/*
 * Plain holder with public String fields; the numbers are strings too.
 */
package com.solsatia.electicket.model;

/**
 * A number range handed back on logout: the range and the next number not used.
 */
public class LogoutBean {
    public String applyId;
    public String prefix;
    public String trnYear;
    public String trnMonth;
    public String startNo;
    public String endNo;
    public String currtNo;
}
