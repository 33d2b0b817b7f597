/*
 * Wraps a server reply whose data is a single string, beside a code and a message.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

public class StringVo extends BaseVo {

	public String code;

	public String data;

	public String message;
}
