/*
 * Holds a response code and a message as plain strings with no checks.
 */
package com.rendatec.fnb.invoice.bean;

/**
 * The code and message of an e-invoice platform answer that is not a success (the platform's
 * rspCod and rspMsg), or of a local failure reported the same way.
 */
public class StringMsgBean {
    private String rspCod;
    private String rspMsg;

    public String getRspCod() {
        return rspCod;
    }

    public String getRspMsg() {
        return rspMsg;
    }

    public void setRspCod(String rspCod) {
        this.rspCod = rspCod;
    }

    public void setRspMsg(String rspMsg) {
        this.rspMsg = rspMsg;
    }

    @Override
    public String toString() {
        // Concatenates both fields, so a field that is not set prints as the text null instead of
        // failing.
        return "StringMsgBean{rspCod=" + rspCod + ", rspMsg=" + rspMsg + "}";
    }
}
