/*
 * Wraps a server reply about an app update: code, name, version, download link, description,
 * creation time and whether the update is forced. setIsForce keeps the must flag in step with the
 * isForce string. setMust can still change must on its own afterwards.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

public class UpdateBean extends BaseVo {

	public AppUpdateValue data;

	public String message;

	public static class AppUpdateValue {

		/**
		 * Set by setIsForce or setMust. Assigning the public isForce field directly leaves this
		 * flag unchanged.
		 */
		public boolean must;

		public String appCode;
		public String appName;
		public String appVersion;
		public String upgradeUrl;
		// T - 是 强制更新
		public String isForce;
		public String upgradeDesc;

		public String createTime;

		public String getAppCode() {
			return this.appCode;
		}

		public String getAppName() {
			return this.appName;
		}

		public String getAppVersion() {
			return this.appVersion;
		}

		public String getCreateTime() {
			return this.createTime;
		}

		public String getIsForce() {
			return this.isForce;
		}

		public String getUpgradeDesc() {
			return this.upgradeDesc;
		}

		public String getUpgradeUrl() {
			return this.upgradeUrl;
		}

		public boolean isMust() {
			return this.must;
		}

		public void setAppCode(String appCode) {
			this.appCode = appCode;
		}

		public void setAppName(String appName) {
			this.appName = appName;
		}

		public void setAppVersion(String appVersion) {
			this.appVersion = appVersion;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public void setIsForce(String isForce) {
			this.isForce = isForce;
			// The comparison is case-sensitive: "T" gives true, while "t", any other string or
			// null gives false. A later setMust call can still override this while isForce keeps
			// its text.
			this.must = "T".equals(isForce);
		}

		public void setMust(boolean must) {
			this.must = must;
		}

		public void setUpgradeDesc(String upgradeDesc) {
			this.upgradeDesc = upgradeDesc;
		}

		public void setUpgradeUrl(String upgradeUrl) {
			this.upgradeUrl = upgradeUrl;
		}
	}

}
