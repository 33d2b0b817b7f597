/*
 * Wraps a server reply listing table QR codes, each with ids, a table code, a number, content and
 * a status, plus status constants that callers use to filter or compare.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.List;

public class QRCodeListVo extends BaseVo {
	public static final String QRCODE_STATUS_ALL = "";

	/**
	 * The next three constants are the exact strings that codeStatus carries.
	 */
	public static final String QRCODE_STATUS_UN_BIND = "unbinded";

	public static final String QRCODE_STATUS_HAS_BIND = "binded";

	public static final String QRCODE_STATUS_LIMIT = "disable";

	public String code;

	public List<DataBean> data;

	public String message;

	public static class DataBean implements Serializable {

		public String codeId;

		public String tableId;

		public String tableCode;

		// 码状态，有效值：unbinded 未绑定，binded 已绑定，disable 作废
		public String codeStatus;

		public String codeNum;
		
		public String codeContent;
		// 本地扩展属性
		public boolean selected;

		@Override
		public boolean equals(Object o) {
			boolean isEquals = false;
			// Matches on codeNum rather than codeId, and returns false when the other's codeNum is
			// null.
			if (o != null && o instanceof DataBean && ((DataBean) o).codeNum != null && ((DataBean) o).codeNum.equals(codeNum)) {
				isEquals = true;
			}
			return isEquals;
		}
	}

}
