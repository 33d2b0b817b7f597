package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * Payment callback result; field names keep the snake_case of the incoming data.
 */
public class PayResponVo extends BaseVo {
    public String order_no;

    public String card_no;

    public String status;

    /**
     * Amount parsed as a double.
     */
    public double pay_amount;

    public String channel_code;

    public String tranx_id;

    public String txnDate;

    public String deviceInfo;

    /** The terminal's message, shown when the payment did not go through. */
    public String message;
}
