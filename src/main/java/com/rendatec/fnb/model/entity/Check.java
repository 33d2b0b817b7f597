/*
 * Response model for a day check. CheckData holds the totals for the checked period, such as cash,
 * card, wallet, refunds, income, order and diner counts, and handover and received amounts. Some
 * totals are int and others double, so mixing them in arithmetic needs care with conversion.
 * CheckHistory reuses CheckData for each history record.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.List;

public class Check extends BaseVo {
    public CheckData data;

    public static class CheckData implements Serializable{
        public String braId;
        public String recordId;
        public double cash;
        public long checkTime;
        public long endTime;
        /**
         * Holds one CheckItem row for each shift in the check. Each row gives its own sales,
         * refund, void, discount and handover figures.
         */
        public List<CheckItem> dayCheckShiftDetailList;
        public int refundTotalAmount;
        public long beginTime;
        public int cashRefundAmount;
        public int cashIncomeAmount;
        public int dinerQuantity;
        public int orderQuantity;
        public double wallet;
        public double handAomunt;
        public double receiveAmount;
        public long createTime;
        public double card;
        public double yykAmount;
        /**
         * Holds totals for custom payment types, each a name with an amount.
         */
        public List<CheckCustomPayType> customPayList;
    }

    public static class CheckItem implements Serializable{
        public String braId;
        public long changeTime;
        public long businessTime;
        public double handMoney;
        public double payRefundAmount;
        public double blankoutAmount;
        public double takeoutSaleAmount;
        public String operatorCode;
        public double otherIncomeAmount;
        public double receiveMoney;
        public int blankoutOrderAmount;
        public String recordId;
        public double diningroomSaleAmount;
        public String shiftDetailId;
        public double cashIncomeAmount;
        public double discountAmount;
    }

    public static class CheckCustomPayType implements Serializable{
        public String name;
        public double amount;
    }
}
