package com.rendatec.fnb.model.bus;

/**
 * Posted when e-invoices are left unprinted. The type tells the reminder which text to show: 2 when
 * printing failed, any other value when invoices are simply waiting to be printed.
 */
public class InvoiceNotPrintEvent {
    private final int type;

    public InvoiceNotPrintEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
