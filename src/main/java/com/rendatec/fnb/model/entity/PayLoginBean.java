/*
 * Holds a payment login answer: private strings F39, F41, F42, F57, F60 and F62 plus a token, each
 * behind a getter and setter with no checks. Compared with PayInitResult it adds F60 and the token
 * and carries no merchant data.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

public class PayLoginBean extends BaseVo {
    private String F39;
    private String F42;
    private String F41;
    private String F57;
    private String F62;
    private String F60;
    private String token;

    public String getF57() {
        return F57;
    }

    public void setF57(String f57) {
        F57 = f57;
    }

    public String getF62() {
        return F62;
    }

    public void setF62(String f62) {
        F62 = f62;
    }

    public String getF60() {
        return F60;
    }

    public void setF60(String f60) {
        F60 = f60;
    }

    public String getF39() {
        return F39;
    }

    public void setF39(String f39) {
        F39 = f39;
    }

    public String getF42() {
        return F42;
    }

    public void setF42(String f42) {
        F42 = f42;
    }

    public String getF41() {
        return F41;
    }

    public void setF41(String f41) {
        F41 = f41;
    }

    /**
     * Returns null until setToken has stored a value.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
