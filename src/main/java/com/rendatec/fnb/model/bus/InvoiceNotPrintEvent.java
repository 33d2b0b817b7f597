/*
 * Carries one int type for an event about issued invoices still waiting to be printed.
 */
package com.rendatec.fnb.model.bus;

/**
 * Tells that issued invoices are waiting to be printed; type 2 means printing them failed.
 */
public class InvoiceNotPrintEvent {
    /**
     * Fixed at construction; there is no setter.
     */
    private int type;

    public InvoiceNotPrintEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
