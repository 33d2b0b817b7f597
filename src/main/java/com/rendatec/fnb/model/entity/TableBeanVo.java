/*
 * Wraps a reply carrying one table, reusing TableListVo.DataBean so that single-table and list
 * replies share one table type.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

public class TableBeanVo extends BaseVo {

	public String code;

	public TableListVo.DataBean data;

	public String message;
}
