/*
 * Wraps a server reply for a single refund, carrying the order id, the refund way, and
 * refundAmount, serveAmount and refuncAmount as doubles.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;

public class ReturnResultVo extends BaseVo {

	public String code;

	public DataBean data;

	public String message;

	public static class DataBean implements Serializable {

		public String orderId;

		public String refundWay;

		public double refundAmount;

		public double serveAmount;

		public double refuncAmount;
	}
}
