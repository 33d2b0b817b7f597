/*
 * Event object that carries an order id, which stays null when the no-argument constructor is
 * used.
 */
package com.rendatec.fnb.model.bus;

public class PrintFinishEvent {

    public String orderId;

    public PrintFinishEvent() {
    }

    public PrintFinishEvent(String orderId) {
        this.orderId = orderId;
    }
}
