/*
 * Response model for a cash-out summary over a begin and end time. It holds the total sales, the
 * takeaway and dining-room amounts, and a PayDetail total for each payment way.
 */
package com.rendatec.fnb.model.entity;

import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.List;

public class Cashout extends BaseVo {

    public CashoutData data;

    public static class CashoutData implements Serializable {
        public long beginTime;
        public long endTime;
        public double saleMoneyAmount;
        public double togoAmount;
        public double diningroomAmount;
        public List<PayDetail> payDetails;

        public static class PayDetail {
            public String payWay;
            public String payWayName;
            public double payMoney;
        }
    }
}
