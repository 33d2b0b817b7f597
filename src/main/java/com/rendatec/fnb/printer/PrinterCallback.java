/*
 * Reports connect and print outcomes for a printer, identified by IP and name; the failure methods
 * also carry the cause.
 */
package com.rendatec.fnb.printer;

public interface PrinterCallback {

    void connectSuccess(String ip, String printerName);

    void connectFalse(String ip, String printerName, Throwable e);

    void printSuccess(String ip, String printerName);

    void printFalse(String ip, String printerName, Throwable e);
}
