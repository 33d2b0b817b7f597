/*
 * Response wrapper that pairs a string status code and a message with a list of OptionVo.DataBean
 * entries in data.
 */
package com.rendatec.fnb.model;

import com.valrabex.wrapper.core.model.BaseVo;
import com.rendatec.fnb.model.entity.OptionVo;

import java.util.List;

public class OptionListVo extends BaseVo {
    public String code;
    public List<OptionVo.DataBean> data;
    public String message;
}
