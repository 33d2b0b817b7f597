/*
 * Carries one remark string as an event; it is fixed at construction with no setter.
 */
package com.rendatec.fnb.model.bus;

/**
 * The order remark as changed elsewhere, for the order being edited.
 */
public class OrderRemarkChanged {
    private String remark;

    public OrderRemarkChanged(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }
}
