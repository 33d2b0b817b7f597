/*
 * Response wrapper with a code, a message and a DataBean in which every order field, amount and
 * createTime included, is a String, so callers must parse them, unlike in Order.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;

@SuppressWarnings("all")
public class OrderVo extends BaseVo{

    public String code;
    public String message;
    public DataBean data;

    public static class DataBean implements Serializable {

        public String orderId;
        public String orderStatus;
        public String orderAmount;
        public String payWay;
        public String tableCode;
        public String createTime;
    }
}
