/*
 * Carries an invoice summary in data: counts and amounts of opened and cancelled invoices between
 * beginTime and endTime, with the counts held as doubles.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;

public class InvoiceReportVo extends BaseVo {

    public int code;
    public String message;
    public DataBean data;

    public static class DataBean implements Serializable {

        public double openNum;
        public double cancelNum;
        public double openAmount;
        public double cancelAmount;
        public String beginTime;
        public String endTime;


    }
}
