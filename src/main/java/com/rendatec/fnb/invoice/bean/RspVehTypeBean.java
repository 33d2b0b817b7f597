/*
 * Wraps the mobile carrier types under rspData, with each entry in the nested RspDataBean; the
 * list stays null if the answer has none.
 */
package com.rendatec.fnb.invoice.bean;

import java.util.List;

/**
 * The platform's list of mobile carrier types.
 */
public class RspVehTypeBean {
    private List<RspDataBean> rspData;

    public List<RspDataBean> getRspData() {
        return rspData;
    }

    public void setRspData(List<RspDataBean> rspData) {
        this.rspData = rspData;
    }

    /**
     * One carrier type: its name and the code an invoice names.
     */
    public static class RspDataBean {
        /**
         * The name and the code are separate strings, and nothing here links them or checks either
         * one.
         */
        private String vehName;
        private String vehCode;

        public String getVehName() {
            return vehName;
        }

        public void setVehName(String vehName) {
            this.vehName = vehName;
        }

        public String getVehCode() {
            return vehCode;
        }

        public void setVehCode(String vehCode) {
            this.vehCode = vehCode;
        }
    }
}
