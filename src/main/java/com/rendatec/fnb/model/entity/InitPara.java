/*
 * Groups initial settings: logo and store images as strings, an amount format, int switches, and
 * merchant and store details.
 */
package com.rendatec.fnb.model.entity;

public class InitPara {
    public String logoPicStr; // logo
    public String ccyDigit;       //金额格式
    public String cnyRev;

    /**
     * Plain ints; no range is checked here.
     */
    public int tipSwitch;
    public int preSwitch;
    public int multiCcySwitch;

    public String merId;
    public String merName;
    public String merNo; // merchant number

    public String merAddr1;
    public String merAddr2;
    public String merTel;
    public String merPost;
    public String storeId;
    public String storeName;
    public String storeLogoPicStr;
    public int consSwitch; //接收传菜后扫码核销 1是  0否
    public int signSwitch; //是否检查签到
}
