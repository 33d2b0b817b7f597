/*
 * Event object that carries one long check time, set only through its constructor.
 */
package com.rendatec.fnb.model.bus;

public class CheckEvent {
    public long checkTime;

    public CheckEvent(long checkTime) {
        this.checkTime = checkTime;
    }
}
