/*
 * Wraps a server reply holding a count and a list of Handover.ShiftRecord entries. totalSize is
 * stored as sent and is not tied to the list's length here.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.List;

public class ShiftHistory extends BaseVo {

	public ShiftHistoryData data;

	public static class ShiftHistoryData implements Serializable {

		public int totalSize;

		public List<Handover.ShiftRecord> recordList;
	}
}
