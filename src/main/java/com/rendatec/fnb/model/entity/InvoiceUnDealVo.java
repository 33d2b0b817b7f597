/*
 * Holds the list of invoices still to be dealt with, each DataBean identified by its orderId.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.List;

public class InvoiceUnDealVo  extends BaseVo {

    /**
     * code : 0
     * data : [{"invoiceValue":"1110000000","orderId":"8957846","uniteCode":"1","invoiceType":"1","invoiceStatus":"0"}]
     * message : SUCCESS
     */

    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean implements Serializable {


        /**
         * invoiceValue : 1110000000
         * orderId : 8957846
         * uniteCode : 1
         * invoiceType : 1   发票类型（1：普通2：手机条码3：自然人证书）
         * invoiceStatus : 0
         * 发票开票状态(0:未开票1:已开票2:红冲状态)
         * isPrintDetail = 1(1： 需要打印，2： 不需要打印)
         */

        public String invoiceValue;
        public String orderId;
        public String uniteCode;
        public int invoiceType;
        public int invoiceStatus;
        /**
         * Defaults to 1 when a bean is built without this value set.
         */
        public int isPrintDetail = 1; //是否需要打印


        /**
         * True only for a DataBean whose orderId is non-null and equal to this one's. Two beans
         * with the same orderId but different invoiceStatus are equal, so contains or remove on
         * data treats them as one invoice.
         */
        @Override
        public boolean equals(Object obj) {
            boolean rs = false;
            if(obj!=null && obj instanceof DataBean){
                DataBean bean = (DataBean)obj;
                if(bean.orderId !=null && bean.orderId.equals(this.orderId)){
                    rs = true;
                }
            }
            return rs;
        }
    }
}
