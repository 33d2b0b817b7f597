/*
 * Wraps a server reply listing printers, each with an IP, id, name, model and print type.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.List;

public class PrinterIpVo extends BaseVo {

	public String code;

	public List<DataBean> data;

	public String message;

	public static class DataBean implements Serializable {

		public String deviceIP;

		public String printDeviceModel;

		public String printType;

		public String deviceId;

		public String deviceName;

		@Override
		public boolean equals(Object o) {
			boolean isEquals = false;
			// Compares deviceId only, so two entries with the same id but a different IP or name
			// count as equal.
			if (o != null && o instanceof DataBean && ((DataBean) o).deviceId != null && ((DataBean) o).deviceId.equals(deviceId)) {
				isEquals = true;
			}
			return isEquals;
		}

		@Override
		public String toString() {
			// Prints every field, with the string values in single quotes; a null field prints as
			// null.
			return "{" + "deviceId='" + this.deviceId + '\'' + ", deviceIP='" + this.deviceIP + '\'' + ", deviceName='" + this.deviceName + '\'' + ", printDeviceModel='" + this.printDeviceModel + '\'' + ", printType='" + this.printType
					+ '\'' + '}';
		}
	}
}
