/*
 * Wraps a server reply listing products by name with their stock count as an int.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.List;

public class StockVo extends BaseVo {

	public List<DataBean> data;

	public static class DataBean implements Serializable {

		public String productName;

		public int stockNum;
	}

}
