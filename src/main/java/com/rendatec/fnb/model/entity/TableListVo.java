/*
 * Wraps a server reply listing tables, each with an id, a code, a status and its current orders,
 * plus a local selected flag.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.List;

public class TableListVo extends BaseVo {

	public String code;

	public List<DataBean> data;

	public String message;

	public static class DataBean implements Serializable {

		public String tableId;

		public String tableCode;

		// 桌台状态
		public int tableStatus;

		public List<Order> orderList;
		// 本地扩展属性
		public boolean selected;

		@Override
		public boolean equals(Object o) {
			boolean isEquals = false;
			// Matches on tableId only; the status, the orders and the selected flag are ignored,
			// and a null tableId on the other side gives false.
			if (o != null && o instanceof DataBean) {
				if (((DataBean) o).tableId != null && ((DataBean) o).tableId.equals(tableId)) {
					isEquals = true;
				}
			}
			return isEquals;
		}
	}

	public static class Order implements Serializable {

		public long dinnerTime;

		public String orderSerialNo;

		public String seatNum;

		public String tableCode;

		// 订单状态
		public String orderStatus;

		public String orderId;
	}

}
