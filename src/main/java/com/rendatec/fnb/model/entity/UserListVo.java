/*
 * Wraps a server reply listing staff users, each with a role, codes, a status and names. It also
 * maps a user status string to a display string resource.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;
import com.umeshop.umeserver.R;

import java.io.Serializable;
import java.util.List;

public class UserListVo extends BaseVo {

	public static final String USER_STATUS_NORMAL = "1";

	public static final String USER_STATUS_DISABLE = "0";

	public String code;

	public List<DataBean> data;

	public String message;

	public static class DataBean implements Serializable {

		public String roleName;

		public String userCode;
		// 用户状态，有效值：1 正常，0 禁用
		public String userStatus;

		public String userId;

		public String roleId;

		public String userName;

		public String employeeNo;

		@Override
		public boolean equals(Object o) {
			boolean isEquals = false;
			// Matches on userId only, so the same user with a changed name or role still compares
			// equal; a null userId on the other side gives false.
			if (o != null && o instanceof DataBean && ((DataBean) o).userId != null && ((DataBean) o).userId.equals(userId)) {
				isEquals = true;
			}
			return isEquals;
		}
	}

	/**
	 * Only "0" (USER_STATUS_DISABLE) maps to R.string.freeze. "1", null or any other value falls
	 * through to R.string.normal.
	 */
	public static int getUserStatusStringId(String status) {
		if (USER_STATUS_DISABLE.equals(status)) {
			return R.string.freeze;
		} else {
			return R.string.normal;
		}
	}
}
