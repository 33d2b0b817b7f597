/*
 * Wraps a server reply listing print types. Each type has a name, a device id and the device
 * models allowed for it, given as TypeBean pairs of model code and display name.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.List;

public class PrinterTypeVo extends BaseVo {

	public String code;

	public List<DataBean> data;

	public String message;

	public static class TypeBean implements Serializable {

		public String printDeviceModel;
		public String printDeviceModelName;

	}

	public static class DataBean implements Serializable {

		public int printType;
		public String printTypeName;
		public String deviceId;
		public List<TypeBean> deviceModelList;
	}
}
