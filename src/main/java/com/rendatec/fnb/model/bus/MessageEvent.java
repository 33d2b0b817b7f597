/*
 * Empty class with no fields or methods, so its type alone carries any meaning.
 */
package com.rendatec.fnb.model.bus;

public class MessageEvent {
}
