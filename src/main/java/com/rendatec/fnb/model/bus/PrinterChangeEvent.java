package com.rendatec.fnb.model.bus;

/**
 * 打印设备变动
 */
public class PrinterChangeEvent {
}
