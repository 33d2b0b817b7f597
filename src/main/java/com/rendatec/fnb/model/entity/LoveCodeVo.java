/*
 * Carries a code, a message and a list of InvoiceLoveCodeBean entries in data.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;
import com.rendatec.fnb.invoice.bean.InvoiceLoveCodeBean;

import java.util.List;

public class LoveCodeVo extends BaseVo {

	public String code;
	public List<InvoiceLoveCodeBean> data;
	public String message;
	
	
}
