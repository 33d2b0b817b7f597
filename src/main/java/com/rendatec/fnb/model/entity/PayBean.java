/*
 * Holds the fields of one payment transaction as private strings named F plus a number, each read
 * and written through its own getter and setter. Alongside them sit cardNoForDisplay, txnNo,
 * txnChannel, a needSign flag and a public ConType int. Nothing here converts or checks any value,
 * so formats are set by the code that fills and reads the bean.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

public class PayBean extends BaseVo{

    /**
     * The F fields start null and have no defaults; a getter returns null until its setter has
     * run.
     */
    private String F2;


    private String F4;


    private String F6;


    private String F8;


    private String F10;

    private String F11;


    private String F14;


    private String F19;


    private String F22;


    private String F35;


    private String F37;


    private String F39;


    private String F41;


    private String F42;


    private String F49;


    private String F60;


    private String F63;
    private String F64;

    private  String cardNoForDisplay;
    private String txnNo;

    private String txnChannel;

    public String getCardNoForDisplay() {
        return cardNoForDisplay;
    }

    public void setCardNoForDisplay(String cardNoForDisplay) {
        this.cardNoForDisplay = cardNoForDisplay;
    }

    public String getTxnNo() {
        return txnNo;
    }

    public void setTxnNo(String txnNo) {
        this.txnNo = txnNo;
    }

    /**
     * Uses the is prefix of a boolean bean getter, so bean tools see a needSign property; the flag
     * is false until set.
     */
    public boolean isNeedSign() {
        return needSign;
    }

    public void setNeedSign(boolean needSign) {
        this.needSign = needSign;
    }

    /**
     * Declared after its accessors; field order in a class does not limit where it is used.
     */
    private boolean needSign;

    /**
     * Public and without accessors, unlike the other fields, so it is read and written directly;
     * it starts at 0.
     */
    public int ConType;

    /**
     * Each F field pairs with a getter and setter of the same suffix, e.g. F39 with getF39 and
     * setF39.
     */
    public String getF2() {
        return F2;
    }

    public String getF4() {
        return F4;
    }

    public String getF6() {
        return F6;
    }

    public String getF8() {
        return F8;
    }

    public String getF10() {
        return F10;
    }

    public String getF11() {
        return F11;
    }

    public String getF14() {
        return F14;
    }

    public String getF19() {
        return F19;
    }

    public String getF22() {
        return F22;
    }

    public String getF35() {
        return F35;
    }

    public String getF37() {
        return F37;
    }

    public String getF39() {
        return F39;
    }

    public String getF41() {
        return F41;
    }

    public String getF42() {
        return F42;
    }

    public String getF49() {
        return F49;
    }

    public String getF60() {
        return F60;
    }

    public String getF63() {
        return F63;
    }

    public String getF64() {
        return F64;
    }

    public void setF2(String f2) {
        F2 = f2;
    }

    public void setF4(String f4) {
        F4 = f4;
    }

    public void setF6(String f6) {
        F6 = f6;
    }

    public void setF8(String f8) {
        F8 = f8;
    }

    public void setF10(String f10) {
        F10 = f10;
    }

    public void setF11(String f11) {
        F11 = f11;
    }

    public void setF14(String f14) {
        F14 = f14;
    }

    public void setF19(String f19) {
        F19 = f19;
    }

    public void setF22(String f22) {
        F22 = f22;
    }

    public void setF35(String f35) {
        F35 = f35;
    }

    public void setF37(String f37) {
        F37 = f37;
    }

    public void setF39(String f39) {
        F39 = f39;
    }

    public void setF41(String f41) {
        F41 = f41;
    }

    public void setF42(String f42) {
        F42 = f42;
    }

    public void setF49(String f49) {
        F49 = f49;
    }

    public void setF60(String f60) {
        F60 = f60;
    }

    public void setF63(String f63) {
        F63 = f63;
    }

    public void setF64(String f64) {
        F64 = f64;
    }

    /**
     * txnChannel is kept as a plain string; no check limits it to known channel values.
     */
    public String getTxnChannel() {
        return txnChannel;
    }

    public void setTxnChannel(String txnChannel) {
        this.txnChannel = txnChannel;
    }
}
