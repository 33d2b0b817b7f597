/*
 * Response model that carries a package's expireTime and surplusTime as long values.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;

public class FnbPackageVo extends BaseVo {

    public DataBean data;

    public static class DataBean implements Serializable{
        public long expireTime;
        public long surplusTime;
    }

}
