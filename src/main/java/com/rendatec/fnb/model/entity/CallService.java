/*
 * Response model for service calls. data lists CallServiceItem records, each with a call id,
 * order, table, serve type, status, alert amount and a history of CallDetailBean calls giving a
 * serve type and a date.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.List;

public class CallService extends BaseVo {
    /**
     * The three process-status codes are 0, 1 and 2, in open, processing and done order.
     */
    public final static int PROCESS_STATUS_OPEN = 0;
    public final static int PROCESS_STATUS_PROCESSING = 1;
    public final static int PROCESS_STATUS_DONE = 2;

    public List<CallServiceItem> data;

    public static class CallServiceItem implements Serializable {
        public String callId;
        public String orderId;
        public String tableCode;
        public int serveType;
        public int status;
        public long callDate;
        public int alertAmount;
        public List<CallDetailBean> callList;
    }

    public static class CallDetailBean implements Serializable {
        public int serveType;
        public long callDate;
    }
}
