/*
 * Wraps a server reply describing a whole-order refund: the total and cash amounts, the refund
 * way, and a breakdown by refund way in refundDetailList.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.List;

public class ReturnAllResultVo extends BaseVo {

	public String code;

	public DataBean data;

	public String message;

	public static class ReturnDetailBean implements Serializable {

		public double refundAmount;

		public String refundWay;

		public String refundWayName;
	}

	public static class DataBean implements Serializable {

		public double refundTotalAmount;

		public double refundCashAmount;

		public String refundWayName;

		public String refundWay;

		/**
		 * Each entry gives one refund way and its amount, as doubles exactly as sent, with no
		 * rounding here.
		 */
		public List<ReturnDetailBean> refundDetailList;
	}
}
