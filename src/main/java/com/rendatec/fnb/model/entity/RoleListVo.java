/*
 * Wraps a server reply listing roles, each with an id, a merchant id, a name and an activated
 * string.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.List;

public class RoleListVo extends BaseVo {

	public String code;

	public List<DataBean> data;

	public String message;

	public static class DataBean implements Serializable {

		public String activated;

		public String roleId;

		public String merId;

		public String roleName;

		@Override
		public boolean equals(Object o) {
			boolean isEquals = false;
			// Matches on roleId alone, so name or activation changes do not affect equality; a
			// null roleId on the other side gives false.
			if (o != null && o instanceof DataBean && ((DataBean) o).roleId != null && ((DataBean) o).roleId.equals(roleId)) {
				isEquals = true;
			}
			return isEquals;
		}
	}
}
