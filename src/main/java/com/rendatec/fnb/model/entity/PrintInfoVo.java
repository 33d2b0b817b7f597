/*
 * Wraps a server reply holding one printer's settings: name, id, IP, device and bill types, model,
 * copy count, category ids and label list, plus a local selected flag.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.List;

public class PrintInfoVo extends BaseVo {
	public String code;

	public DataBean data;

	public String message;

	public static class DataBean implements Serializable {

		public String deviceName;

		public String deviceId;

		public String deviceIp;

		public int deviceType;

		public int isOpen;

		public String managerId;

		public String printBillsName;

		public String advisory;
		// 打印状态
		public String printStatus = "1";

		// 打印设备类型
		public int printDeviceType;

		// 打印设备型号
		public String printDeviceModel;

		// 打印单据种类
		public int printType;

		public int printQuantity;

		// 类目id列表
		public String productCategoryIds;

		// 为 1 时是 58 打印机
		public int printDeviceForm = 0;

		public List<LabelInfo> labelList;

		// 本地扩展属性
		public boolean selected;

		public DataBean() {
		}

		/**
		 * Builds a bean holding only managerId, which is enough for equals-based lookups because
		 * equality uses that field alone.
		 */
		public DataBean(String managerId) {
			this.managerId = managerId;
		}

		@Override
		public boolean equals(Object o) {
			boolean isEquals = false;
			// Matches on managerId only and returns false when the other's managerId is null.
			if (o != null && o instanceof DataBean && ((DataBean) o).managerId != null && ((DataBean) o).managerId.equals(this.managerId)) {
				isEquals = true;
			}
			return isEquals;
		}

		/**
		 * True only when printDeviceForm is exactly 1; the default 0 and any other value give
		 * false.
		 */
		public boolean is58Printer() {
			return this.printDeviceForm == 1;
		}
	}

}
