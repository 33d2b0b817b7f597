/*
 * Response wrapper that pairs a string status code and a message with a list of
 * PrintInfoVo.DataBean entries in data.
 */
package com.rendatec.fnb.model;

import com.valrabex.wrapper.core.model.BaseVo;
import com.rendatec.fnb.model.entity.PrintInfoVo;

import java.util.List;

public class PrintInfoListVo extends BaseVo {
    public String code;
    public List<PrintInfoVo.DataBean> data;
    public String message;
}
