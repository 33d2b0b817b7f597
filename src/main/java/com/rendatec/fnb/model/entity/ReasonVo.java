/*
 * Wraps a server reply listing reasons, each with an id, its text in reasonConent and an int type.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.List;

public class ReasonVo extends BaseVo {

	public List<DataBean> data;

	public static class DataBean implements Serializable {

		public String reasonConent;

		// 原因类型
		public int reasonType;

		public String reasonId;
	}

}
