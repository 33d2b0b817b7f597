/*
 * Response wrapper with a code, a message and a TokenData holding a token and a notifyUrl, all
 * public strings left null when absent.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

public class PayTokenVo extends BaseVo{

    public String code;
    public String message;

    public TokenData data;

    public static class TokenData {
        public String token;

        public String notifyUrl;
    }
}
