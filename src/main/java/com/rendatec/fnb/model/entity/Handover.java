package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.List;

public class Handover extends BaseVo {

    public ShiftRecord data;
    /**
     * One shift record as returned by the server; amounts are doubles and some counts are boxed,
     * so absent values come back null.
     */
    public static class ShiftRecord implements Serializable {

        public String recordId;//记录编号
        public String braId;//门店编号
        public Long changeTime; //变更时间
        public String operatorCode;//操作员编号
        public long businessTime;//营业时间

        // original <--> canceled = total payment ==> 应收款
        public double diningroomSaleAmount;//堂食销售额
        public int diningroomOrderCount;//堂食销售单数
        public double takeoutSaleAmount;//外卖销售额
        public int takeoutOrderCount;//外卖销售单数
        public Double orderAmountQuantity; //付款金额
        public Integer orderQuantity; //付款单量

        // original <--> canceled = reduction ==> 优惠金额
        public double discountAmount;//优惠金额（单笔优惠总和）
        public double orderDiscountAmount;//整单优惠（其中整单优惠的单数可以单独计数）
        public double productDiscountAmount;//单品优惠（其中，这里的优惠金额包含了菜品和菜品规格属性优惠）

        // original <--> canceled = refund amount (trade refund - goods refund)==> 退款金额
        /* newPayRefund + newTakeoutRefund + newDiningroomRefund */
        public double payRefundAmount;//已支付退款金额 old + new
        public double payTakeoutRefundAmount;//外卖已支付退款金额 old +new
        public double payDiningroomRefundAmount;//堂食已支付退款金额 old + new

        /* newUnpayRefund + newUnpayTakeoutRefund + newUnpayDiningroomRefund */
        public double unpayRefundAmount;//old  未支付退款金额 old + new
        public double unpayTakeoutRefundAmount;//外卖未支付退款金额 old + new
        public double unpayDiningroomRefundAmount;//堂食未支付退款金额 old + new

        /**
         * A Double here, as the other handover classes hold refundTotalAmount, so
         * fractional amounts from the server fit this field.
         */
        public Double refundTotalAmount;

        // original <--> canceled = order voucher ==> 核销金额
        public double blankoutAmount; //核销金额

        public Double receiveAmountQuantity; // 收款单数量(对应收款)  exclude cancel

        // original <--> canceled = from not change folder (not paid: cash)==> 现金收入
        public Double cashIncomeAmount;
        public Double cashRefundAmount;

	    // 现金 = 现金收入(cash) 减现金退款(cash) 加初始备用金
        // our change refund amount + cash refund amount ==> 现金退款 = 找零退款 + 现金支付退款
        public int blankoutOrderAmount; // #"核销订单数量(核销单量)" exclude cacel (appear in upper changes folder)

        public Integer dinerQuantity; // 就餐人数

        public double cash;
        public double card;
        public double wallet;

        //details
        public List<ChangeDetail> changeDetails;

        public static class ChangeDetail implements Serializable {

            public String detailId;
            public String recorId;
            public String braId;
            public double payAmount;//支付金额（已扣除退款金额）
            public String payWay;//支付方式
            public String payWayName;//支付方式名称

        }

    }
}
