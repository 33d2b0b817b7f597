/*
 * Holds a merchant's id and name with a terminal id.
 */
package com.rendatec.fnb.model.entity;

public class MerchantInfo {

    public String merchantId;
    public String merchantName;
    public String terminalId;
}
