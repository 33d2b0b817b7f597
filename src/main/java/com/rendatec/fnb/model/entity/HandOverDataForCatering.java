/*
 * Holds one shift's handover totals: order counts, dine-in and takeout sales, discounts, refunds,
 * blankout figures, cash amounts and ChangeDetail payment lines. Fields of primitive type default
 * to 0. The boxed Integer and Double fields stay null until set, so readers must tell an absent
 * figure from zero. clone makes a deep copy by writing the object through Java serialization and
 * reading it back, which is why both classes are Serializable.
 */
package com.rendatec.fnb.model.entity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

public class HandOverDataForCatering implements Serializable {
	public int noPayOrderCount;
	public String businessTime;
	public int takeoutOrderCount;
	public int diningroomOrderCount;
	public String changeTime;

	public double takeoutSaleAmount;
	public double diningroomSaleAmount;


	public double orderDiscountAmount;
	public double productDiscountAmount;
	public double payRefundAmount;
	public double payTakeoutRefundAmount;
	public double payDiningroomRefundAmount;
	public int payRefundCount;

//==========今日核销============
	/**
	 * 核销金额
	 */
	public double blankoutAmount;
	/**
	 * 核销订单数量
	 */
	public Integer blankoutOrderAmount;

//==========现金收入,现金退款,营收订单数量,营收订单金额统计=============
	/**
	 * 现金收入
	 */
	public Double cashIncomeAmount;
	/**
	 * 现金退款
	 */
	public Double cashRefundAmount;
	/**
	 * 营收订单数量（收款单数量） 现金+非现金的收款单数量
	 */
	public Double orderAmountQuantity;
	/**
	 * 营收订单金额 （现金+非现金的收款单数量）
	 */
	public Double receiveAmountQuantity;

	/**
	 * Starts true, so a newly built record counts as selected until cleared.
	 */
	public boolean selected = true;//该对象是否选择
	public HandOverDataForCatering() {
		super();
	}


	/**
	 * Sets only the change time, unpaid order count and business time; all other fields keep their
	 * defaults.
	 */
	public HandOverDataForCatering( String changeTime, int noPayOrderCount,
			String businessTime) {
		super();
		this.changeTime = changeTime;
		this.noPayOrderCount = noPayOrderCount;
		this.businessTime = businessTime;
	}

    public String braId;

    public String operatorCode;

    /**
     * 记录id
     */
    public String recordId;

    /**
     * 付款单笔数
     */
    public Integer orderQuantity;

    /**
     * 零钞
     */
    public double wallet;

    public Integer dinerQuantity;

    public double cash;
	public double card;
	public double discountAmount;

	public List<ChangeDetail> changeDetails;

	/**
	 * 退款总金额
	 */
	public Double refundTotalAmount;
	/**
	 * 退款总数量
	 */
	public int refundTotalCount;
	/**
	 * 未付款作废额
	 */
	public double unpayRefundAmount;
	/**
	 * 未付款作废数
	 */
	public int unpayRefundCount;
	/**
	 * 未付款作废额
	 */
	public double unpayTakeoutRefundAmount;
	/**
	 * 未付款作废额
	 */
	public double unpayDiningroomRefundAmount;


	/**
	 * Writes this object to an in-memory byte stream and reads it back, so changeDetails and every
	 * other reachable object are copied too. Every object reachable from this one must be
	 * Serializable. Any exception during the round trip is swallowed and null is returned, so
	 * callers must check the result.
	 */
	@Override
	public HandOverDataForCatering clone() {
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bout);
			out.writeObject(this);
			out.close();
			ByteArrayInputStream bin = new ByteArrayInputStream(
					bout.toByteArray());
			ObjectInputStream in = new ObjectInputStream(
					bin);
			Object copy = in.readObject();
			in.close();
			return (HandOverDataForCatering) copy;
		} catch (Exception ignore) {
			return null;
		}

	}

	/**
	 * Declares Cloneable, yet its clone uses the same serialization round trip rather than
	 * Object.clone.
	 */
	public static  class ChangeDetail implements  Serializable,Cloneable{
		public String detailId;

		public String recorId;

		public String braId;

		public double payAmount;

		public String payWay;

		public String payWayName;

		/**
		 * Returns an independent copy, or null when writing or reading the stream throws.
		 */
		@Override
		public ChangeDetail clone() {
			try {
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bout);
				out.writeObject(this);
				out.close();
				ByteArrayInputStream bin = new ByteArrayInputStream(
						bout.toByteArray());
				ObjectInputStream in = new ObjectInputStream(
						bin);
				Object copy = in.readObject();
				in.close();
				return (ChangeDetail) copy;
			} catch (Exception ignore) {
				return null;
			}

		}
	}
}
