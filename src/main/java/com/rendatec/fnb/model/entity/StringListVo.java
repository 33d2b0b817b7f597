/*
 * Wraps a server reply whose data is a plain list of strings, beside a code and a message.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

import java.util.List;

public class StringListVo extends BaseVo {

	public String code;

	public List<String> data;

	public String message;
}
