/*
 * Response model for discounts. Each DataBean holds a percentage and an amount, and discountType
 * chooses which of the two applies.
 */
package com.rendatec.fnb.model.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.valrabex.wrapper.core.model.BaseVo;

import java.io.Serializable;
import java.util.List;

public class DiscountVo extends BaseVo {

    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public String discountName;
        public String discountId;
        public double discountAmount;
        public double discountPercentage;
        public String orderDiscountId;
        public int discountType = 1;//折扣类型 1 按百分比折扣 2 按金额折扣
        /**
         * Kept out of fastjson serialization, so this UI selection state is never sent in the
         * JSON.
         */
        @JSONField(serialize = false)
        public boolean isSelect;

        /**
         * Discounts are equal only when the argument has a non-null discountId matching this one.
         * Names and amounts are ignored.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj != null && obj instanceof DataBean) {
                DataBean temp = (DataBean) obj;
                if (temp.discountId != null && temp.discountId.equals(discountId)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Only type 1 counts as a percentage. Every other value, including 2 and 0, returns false
         * and is treated as an amount.
         */
        public boolean isDiscountByPercent() {
            return discountType == 1;
        }
    }
}
