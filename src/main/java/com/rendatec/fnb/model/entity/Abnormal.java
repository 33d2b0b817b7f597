/*
 * Response model for abnormal orders over a begin and end time. Each order carries its amount,
 * table, operator and refund details. AbnormalItem also keeps a display string, uiTime, which its
 * setter derives from createTime.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.CommonTools;

import java.io.Serializable;
import java.util.List;

public class Abnormal extends BaseVo {
    public AbnormalData data;

    public static class AbnormalData {
        public double beginTime;
        public double endTime;
        public List<AbnormalItem> orderList;
    }

    public static class AbnormalItem implements Serializable {
        public String orderId;
        public double orderAmount;
        public String tableCode;
        public double createTime;
        public String operatorCode;
        public String refundReason;
        public String refundType;

        public String uiTime;

        /**
         * uiTime is recomputed only here, so assigning createTime directly leaves it stale. The
         * formatted text is cut after its first hyphen, so "A-B-C" becomes "B-C". Text with no
         * hyphen is kept whole.
         */
        public void setCreateTime(double createTime) {
            this.createTime = createTime;
            uiTime = CommonTools.getFNBFormantTime(createTime);
            if (uiTime.contains("-")) {
                uiTime = uiTime.substring(uiTime.indexOf("-") + 1, uiTime.length());
            }
        }
    }
}
