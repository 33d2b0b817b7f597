/*
 * Carries the id of a paid order as an event; it is fixed at construction with no setter.
 */
package com.rendatec.fnb.model.bus;

/**
 * Posted when the pay finish screen opens for an order: the order has been paid.
 */
public class PayFinishEvent {
    private String orderId;

    public PayFinishEvent(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
