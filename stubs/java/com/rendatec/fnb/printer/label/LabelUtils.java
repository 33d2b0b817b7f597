/*
 * Stand-in for the label printer SDK's settings values (LabelUtils: on and off switches, under
 * the name LabelBuilder calls), written from this app's calls; not the library's code.
 */
package com.rendatec.fnb.printer.label;

public class LabelUtils {

    public enum ENABLE {
        OFF
    }
}
