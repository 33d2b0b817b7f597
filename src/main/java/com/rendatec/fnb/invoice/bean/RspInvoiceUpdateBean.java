/*
 * Wraps the per-invoice results of an upload or a cancel under rspData. Because one answer covers
 * several invoices, each result carries its own invoice number and status, and a batch can hold
 * successes and failures together.
 */
package com.rendatec.fnb.invoice.bean;

import java.util.List;

/**
 * The platform's answer to an upload or a cancel: one result per invoice sent.
 */
public class RspInvoiceUpdateBean {
    private List<RspDataBean> rspData;

    public List<RspDataBean> getRspData() {
        return rspData;
    }

    public void setRspData(List<RspDataBean> rspData) {
        this.rspData = rspData;
    }

    /**
     * One invoice's result: status "success" when the platform took it, else resultMsg says why.
     */
    public static class RspDataBean {
        /**
         * Names which invoice sent this result refers to, so each result can be matched back to
         * its own invoice.
         */
        private String invoiceNumber;
        /**
         * Kept as the raw text from the answer, with no conversion here.
         */
        private String status;
        private String resultMsg;

        public String getInvoiceNumber() {
            return invoiceNumber;
        }

        public void setInvoiceNumber(String invoiceNumber) {
            this.invoiceNumber = invoiceNumber;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getResultMsg() {
            return resultMsg;
        }

        public void setResultMsg(String resultMsg) {
            this.resultMsg = resultMsg;
        }
    }
}
