/*
 * Wraps a server reply with business figures for a time range. It holds totals, order counts and
 * averages for all orders, takeaway and dining room, plus a list of new products with their sold
 * quantities.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.List;

public class Summary extends BaseVo {

	public SummaryDetail data;

	public static class SummaryDetail implements Serializable {

		public long beginTime;

		public long endTime;

		public double businessMoney;

		public int saleOrderNum;

		/**
		 * The averages come from the server; nothing here derives them from the totals and counts.
		 */
		public double orderAvgMoney;

		public double togoSaleMoney;

		public int togoOrderNum;

		public double togoAvgMoney;

		public double diningroomSaleMoney;

		public int diningroomOrderNum;

		public double diningroomAvgMoney;

		public List<SummaryGoodBean> newProductSaleList;
	}

	public static class SummaryGoodBean implements Serializable {

		public String productName;

		public int productQuantity;
	}
}
