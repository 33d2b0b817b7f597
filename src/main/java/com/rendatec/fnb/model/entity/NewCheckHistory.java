/*
 * Carries a page of handover history: total and a recordList of NewCheckData entries.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.List;

public class NewCheckHistory extends BaseVo {
	public NewCheckHistoryData data;

	public static class NewCheckHistoryData implements Serializable {
		public int total;
		public List<NewCheckData> recordList;
	}
}
