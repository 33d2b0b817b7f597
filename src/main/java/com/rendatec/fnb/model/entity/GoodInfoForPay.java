/*
 * Holds one product line for payment: code, quantity, name and a unit price kept as a String, all
 * set by the constructor.
 */
package com.rendatec.fnb.model.entity;

public class GoodInfoForPay {
    public String good_code;//商品编号
    public int number;//商品数量
    public String price;//商品单价
    public String goods_name;

    public GoodInfoForPay(String good_code, int number, String price, String goods_name) {
        this.good_code = good_code;
        this.number = number;
        this.price = price;
        this.goods_name = goods_name;
    }
}
