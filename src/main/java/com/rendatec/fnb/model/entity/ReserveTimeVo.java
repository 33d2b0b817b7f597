/*
 * Wraps a server reply listing booking time windows. Each window splits its start and end into
 * hour and minute ints and adds a step value, a first-minute value, a booking type and an id.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.List;

public class ReserveTimeVo extends BaseVo {

	public List<DataBean> data;

	// 参数类型
	public static final int REQUEST_TYPE_SERVER_TIME = 1;

	public static class DataBean implements Serializable {

		public int stepMinute;

		public int firstMinute;

		public int bespeakType;

		public int startHour;

		public int startMinute;

		public int endHour;

		public int endMinute;

		public String togoBespeakId;
	}
}
