/*
 * Login account model that also stores part of the account in preferences through PrefsUtils.
 * setLocal writes nine DataBean fields under keys named after those fields, or removes the same
 * nine keys when it gets nothing. getLocal rebuilds an AccountVo from those keys. The other
 * DataBean fields, such as braUser, usrRoleId and merName, and the permissions are never saved, so
 * they are null after a round trip.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;
import com.rendatec.fnb.util.PrefsUtils;

import java.io.Serializable;

public class AccountVo extends BaseVo {

    public String message;
    public int code;
    public boolean success;

    public DataBean data;
    public PermissionListVo permissions;

    public static class DataBean implements Serializable{

        public String token;
        public String usrId;
        public String braRole;
        public String braName;
        public String usrNo;
        public String braId;
        public String braUser;
        public String usrRoleId;
        public String usrState;
        public String braAddUsr;
        public String usrMobile;
        public String merNo;
        public String mobileAreaCode;
        public String merName;
        public String braUserName;
        public String merId;
        public String braNo;
        public String logo;
    }

    /**
     * A null account, or an account with null data, removes all nine keys, which leaves getLocal
     * with no token. Otherwise each of the nine values is written. The removed and written keys
     * must stay the same set, or getLocal could rebuild a mix of old and new values.
     */
    public static void setLocal(AccountVo accountVo) {

        if (accountVo == null || accountVo.data == null) {
            PrefsUtils.remove("usrId");
            PrefsUtils.remove("token");
            PrefsUtils.remove("braRole");
            PrefsUtils.remove("usrNo");
            PrefsUtils.remove("braId");
            PrefsUtils.remove("braName");
            PrefsUtils.remove("braUserName");
            PrefsUtils.remove("merId");
            PrefsUtils.remove("logo");
            return;
        }

        PrefsUtils.putValue("usrId", (Object) accountVo.data.usrId);
        PrefsUtils.putValue("braRole", (Object) accountVo.data.braRole);
        PrefsUtils.putValue("token", (Object) accountVo.data.token);
        PrefsUtils.putValue("usrNo", (Object) accountVo.data.usrNo);
        PrefsUtils.putValue("braId", (Object) accountVo.data.braId);
        PrefsUtils.putValue("braName", (Object) accountVo.data.braName);
        PrefsUtils.putValue("braUserName", (Object) accountVo.data.braUserName);
        PrefsUtils.putValue("merId", (Object) accountVo.data.merId);
        PrefsUtils.putValue("logo", (Object) accountVo.data.logo);
    }

    /**
     * Always returns a non-null AccountVo. data stays null when the stored token is null or empty;
     * otherwise it holds the token and the eight other saved fields. Callers must test data, not
     * success, to tell a logged-in account from none.
     */
    public static AccountVo getLocal() {

        AccountVo accountVo = new AccountVo();
        DataBean accountPojo = new DataBean();

        accountPojo.token = PrefsUtils.getString3("token");

        // only a stored token means a logged-in account
        if (null != accountPojo.token && !"".equals(accountPojo.token)) {
            accountPojo.usrId = PrefsUtils.getString3("usrId");
            accountPojo.usrNo = PrefsUtils.getString3("usrNo");
            accountPojo.braRole = PrefsUtils.getString3("braRole");
            accountPojo.braId = PrefsUtils.getString3("braId");
            accountPojo.braName = PrefsUtils.getString3("braName");
            accountPojo.merId = PrefsUtils.getString3("merId");
            accountPojo.braUserName = PrefsUtils.getString3("braUserName");
            accountPojo.logo = PrefsUtils.getString3("logo");
            accountVo.data = accountPojo;
        }
        // code and success are set unconditionally, even when no account is stored.
        accountVo.code = 200;
        accountVo.success = true;
        return accountVo;
    }

}
