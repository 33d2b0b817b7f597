/*
 * Event object with an optional invoice number, which stays null when the no-argument constructor
 * is used.
 */
package com.rendatec.fnb.model.bus;

public class InvoiceCheckEvent {
    public String invoiceNumber = null;

    public InvoiceCheckEvent() { }

    public InvoiceCheckEvent(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }
}
