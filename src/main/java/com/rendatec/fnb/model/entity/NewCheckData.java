/*
 * Holds a combined handover record: counts, sales, discounts, refunds, blankout and cash totals,
 * averages, coupon figures and the shifts and payment lines behind them. Boxed fields stay null
 * until set, while primitives default to 0. Its three list fields start as empty ArrayLists, so
 * callers can add to them without a null check. shiftDailyVoList holds HandOverDataForCatering
 * entries and changeDetails holds their ChangeDetail type.
 */
package com.rendatec.fnb.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewCheckData implements Serializable {

    public String recordId;
    public String braId;
    public String businessTime;
    public String changeTime;
    public String operatorCode;
    public int noPayOrderCount;
    public int takeoutOrderCount;
    public int diningroomOrderCount;


    public Double orderAmountQuantity; //付款金额
    public Integer orderQuantity; //付款单量
    public Double receiveAmountQuantity; // 收款单数量(对应收款)  exclude cancel
    public int dinerQuantity; // 就餐人数
    public Double refundTotalAmount; //  exclude cacel (appear in upper changes folder)
    public int refundTotalCount;


    public Double cashRefundAmount;
    public Double cashIncomeAmount;


    public double takeoutSaleAmount;
    public double diningroomSaleAmount;
    public double cash;
    public double card;
    public double wallet;
    public double discountAmount;

    public double productDiscountAmount;
    public double orderDiscountAmount;
    public double payRefundAmount;
    public double payTakeoutRefundAmount;
    public double payDiningroomRefundAmount;
    public double unpayRefundAmount;
    public double unpayTakeoutRefundAmount;
    public double unpayDiningroomRefundAmount;
    public double blankoutAmount; //核销金额
    public Integer blankoutOrderAmount; // #"核销订单数量(核销单量)" exclude cacel (appear in upper changes folder)

    public int payRefundCount;
    public int unpayRefundCount;
    public double averagePeopleConsumer;//客单价
    public double averageOrderConsumer;
    /**
     * Each CouponDetail holds one coupon's name, order count and amount.
     */
    public List<CouponDetail> couponDetails = new ArrayList<>();
    public double couponOrderAmount;
    public int couponOrderCount;
    public int discountOrderCount;
    public int productDiscountCount;
    //典编
    public List<HandOverDataForCatering> shiftDailyVoList = new ArrayList<>();
    public List<HandOverDataForCatering.ChangeDetail> changeDetails = new ArrayList<>();

    public boolean printAllHandOver;// 打印所有交班

    /**
     * Serializable like its owner, so it is carried along whenever a NewCheckData is serialized.
     */
    public static class CouponDetail implements Serializable {
        public int orderCount;
        public double couponAmount;
        public String couponName;
    }
}
