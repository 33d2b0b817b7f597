/*
 * Wraps a server reply carrying a code, a message and a list of permissions, each with a name,
 * code and id plus a local select flag.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.List;

public class PermissionListVo extends BaseVo {

	public String code;

	public List<DataBean> data;

	public String message;

	public static class DataBean implements Serializable {
		public String permissionName;

		public String permissionCode;

		public String permissionId;
		// 本地扩展属性
		public boolean select;

		@Override
		public boolean equals(Object o) {
			boolean isEquals = false;
			// Two permissions match only when the other's id and code are both non-null and equal
			// to this one's. The select flag is ignored, so a selected copy and an unselected copy
			// still compare equal.
			if (o != null && o instanceof DataBean
					&& ((DataBean) o).permissionId != null
					&& ((DataBean) o).permissionId.equals(permissionId)
					&& ((DataBean) o).permissionCode != null
					&& ((DataBean) o).permissionCode.equals(permissionCode)) {
				isEquals = true;
			}
			return isEquals;
		}
	}
}
