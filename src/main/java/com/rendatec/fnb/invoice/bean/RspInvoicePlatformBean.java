/*
 * Wraps the platform company list under rspData, with each company in the nested RspDataBean. The
 * list stays null if the answer has none, so readers should check it before iterating.
 */
package com.rendatec.fnb.invoice.bean;

import java.util.List;

/**
 * The platform's list of invoicing companies a device can log in to.
 */
public class RspInvoicePlatformBean {
    private List<RspDataBean> rspData;

    public List<RspDataBean> getRspData() {
        return rspData;
    }

    public void setRspData(List<RspDataBean> rspData) {
        this.rspData = rspData;
    }

    /**
     * One company: the name shown and the code a login names.
     */
    public static class RspDataBean {
        /**
         * The display name and the code are separate strings; nothing here checks that a code is
         * unique or present.
         */
        private String platformName;
        private String platformCode;

        public String getPlatformName() {
            return platformName;
        }

        public void setPlatformName(String platformName) {
            this.platformName = platformName;
        }

        public String getPlatformCode() {
            return platformCode;
        }

        public void setPlatformCode(String platformCode) {
            this.platformCode = platformCode;
        }
    }
}
