/*
 * Describes a request to print one order, identified by its order id, with flags for skipping a
 * check and for coming from a push. Equality uses the order id alone.
 */
package com.rendatec.fnb.model.entity;

public class PrintEventBean {

	/**
	 * The single-argument form sets both noNeedCheck and fromPush to true.
	 */
	public PrintEventBean(String orderId) {
		this.orderId = orderId;
		this.noNeedCheck = true;
		this.fromPush = true;
	}

	/**
	 * Neither constructor sets this, so it stays 0 until a caller assigns it.
	 */
	public long addTime;

	public String orderId;

	public boolean noNeedCheck;

	public boolean fromPush;

	public PrintEventBean(String orderId, boolean noNeedCheck, boolean fromPush) {
		this.orderId = orderId;
		this.noNeedCheck = noNeedCheck;
		this.fromPush = fromPush;
	}

	@Override
	public boolean equals(Object o) {
		boolean isEquals = false;
		// The flags and addTime are ignored, so two events for the same order id compare equal.
		if (o != null && o instanceof PrintEventBean && ((PrintEventBean) o).orderId != null && ((PrintEventBean) o).orderId.equals(orderId)) {
			isEquals = true;
		}
		return isEquals;
	}

	@Override
	public String toString() {
		return "PrintEventBean{" + "orderId='" + this.orderId + "', noNeedCheck=" + this.noNeedCheck + ", fromPush=" + this.fromPush + "}";
	}
}
