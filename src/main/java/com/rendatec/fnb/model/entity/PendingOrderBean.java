/*
 * Holds one order put on hold as flat values: table, order number, number of people, total price,
 * hold time, remark, customer name and phone, dining way and where the hold came from. The goods
 * list is kept as a JSON string. The full constructor fills every field except the goodsListVo
 * object, so a bean built that way carries its goods only as text. getGoodsListVo turns that text
 * back into a GoodsListVo with fastjson on every call, so each call returns a new object and edits
 * to it are not written back into the string.
 */
package com.rendatec.fnb.model.entity;

import java.io.Serializable;

public class PendingOrderBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Long, so it can be null, for example on a bean built with the empty constructor.
	 */
	private Long _id;
	private String pendingTitle;
	// 商品数据Vo的json String。
	private String goodsListVoJsonString;
	private String desktop;
	// 订单号
	private String orderId;
	private String eatPeople;
	/**
	 * The price and the number of people are kept as strings, so callers parse them before doing
	 * any arithmetic.
	 */
	private String tittlePrice;
	// 挂单时间
	private Long pendingTime;
	private String orderRemark;
	private String comsumerName;
	private String comsumerPhone;

	private String diningWay;
	// 是从哪里进行的挂单
	private int pendingFrom;
	private GoodsListVo goodsListVo;

	/**
	 * Takes every stored value except the goodsListVo object; the goods reach this bean only
	 * through goodsListVoJsonString.
	 */
	public PendingOrderBean(Long _id, String pendingTitle, String goodsListVoJsonString, String desktop, String orderId,
			String eatPeople, String tittlePrice, Long pendingTime, String orderRemark, String comsumerName,
			String comsumerPhone, String diningWay, int pendingFrom) {
		this._id = _id;
		this.pendingTitle = pendingTitle;
		this.goodsListVoJsonString = goodsListVoJsonString;
		this.desktop = desktop;
		this.orderId = orderId;
		this.eatPeople = eatPeople;
		this.tittlePrice = tittlePrice;
		this.pendingTime = pendingTime;
		this.orderRemark = orderRemark;
		this.comsumerName = comsumerName;
		this.comsumerPhone = comsumerPhone;
		this.diningWay = diningWay;
		this.pendingFrom = pendingFrom;
	}

	public PendingOrderBean() {
	}
	
	public String getComsumerName() {
		return comsumerName;
	}

	public String getComsumerPhone() {
		return comsumerPhone;
	}

	public String getDesktop() {
		return desktop;
	}

	public String getDiningWay() {
		return diningWay;
	}

	public String getEatPeople() {
		return eatPeople;
	}

	/**
	 * Reads goodsListVoJsonString, not the goodsListVo field. To change what this returns, update
	 * the string with setGoodsListVoJsonString.
	 */
	public GoodsListVo getGoodsListVo() {
		return com.alibaba.fastjson.JSON.parseObject(goodsListVoJsonString, GoodsListVo.class);
	}

	public String getGoodsListVoJsonString() {
		return goodsListVoJsonString;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOrderRemark() {
		return orderRemark;
	}

	public int getPendingFrom() {
		return pendingFrom;
	}

	public Long getPendingTime() {
		return pendingTime;
	}

	public String getPendingTitle() {
		return pendingTitle;
	}

	public String getTittlePrice() {
		return tittlePrice;
	}

	public Long get_id() {
		return _id;
	}

	public void setComsumerName(String comsumerName) {
		this.comsumerName = comsumerName;
	}

	public void setComsumerPhone(String comsumerPhone) {
		this.comsumerPhone = comsumerPhone;
	}

	public void setDesktop(String desktop) {
		this.desktop = desktop;
	}

	public void setDiningWay(String diningWay) {
		this.diningWay = diningWay;
	}

	public void setEatPeople(String eatPeople) {
		this.eatPeople = eatPeople;
	}

	public void setGoodsListVo(GoodsListVo goodsListVo) {
		this.goodsListVo = goodsListVo;
	}

	public void setGoodsListVoJsonString(String goodsListVoJsonString) {
		this.goodsListVoJsonString = goodsListVoJsonString;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderRemark(String orderRemark) {
		this.orderRemark = orderRemark;
	}

	public void setPendingFrom(int pendingFrom) {
		this.pendingFrom = pendingFrom;
	}

	public void setPendingTime(Long pendingTime) {
		this.pendingTime = pendingTime;
	}

	public void setPendingTitle(String pendingTitle) {
		this.pendingTitle = pendingTitle;
	}

	public void setTittlePrice(String tittlePrice) {
		this.tittlePrice = tittlePrice;
	}

	public void set_id(Long _id) {
		this._id = _id;
	}
}
