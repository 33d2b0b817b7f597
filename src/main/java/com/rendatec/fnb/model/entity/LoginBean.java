/*
 * Holds a login token, the InitPara settings and five string fields.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

public class LoginBean extends BaseVo {
    public String token;
    public InitPara initPara;

    public String F39;
    public String F41;
    public String F42;
    public String F57;
    public String F62;
}
