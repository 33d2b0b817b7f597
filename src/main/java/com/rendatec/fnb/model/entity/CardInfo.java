/*
 * Plain holder for card data as strings: three track values, pan, expiry date, service code and
 * csn.
 */
package com.rendatec.fnb.model.entity;

public class CardInfo {
    public String track1;
    public String track2;
    public String track3;
    public String pan;
    public String expDate;
    public String service_code;
    public String csn;
}
