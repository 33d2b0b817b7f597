/*
 * Serializable order record with public fields. Amounts are doubles, createTime is a long, the
 * status flags are ints, and invoiceTime is a boxed Long so it can stay null when unset.
 */
package com.rendatec.fnb.model.entity;

import java.io.Serializable;

public class Order implements Serializable{
    public String   orderId;                    //订单Id
    public String   orderStatus;                //订单状态
    public double   orderAmount;                //订单总价
    public String   payWay;                     //买单方式
    public String   payWayName;                 //买单方式名称
    public double   nopayAmount;                //未付款金额
    public long     createTime;                 //创建时间
    public String   tableCode;                  //台码
    public int      isRefuse;                   //订单是否被拒绝
    public int      isOperatorCancel;           //是否服务员拒绝
    public int      isPrint;                    //是否已打印
    public Long     invoiceTime;                //开具发票时间
    /**
     * The only field given an explicit start value, 0.
     */
    public int      isGroupPay = 0;
}
