/*
 * Response model that lists custom payment types, each with a display name and a customPayId.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.List;

public class CustomPayTypeVo extends BaseVo {

    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public String payName;
        public String customPayId;
    }
}
