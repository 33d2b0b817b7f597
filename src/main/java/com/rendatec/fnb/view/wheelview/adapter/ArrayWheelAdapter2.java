/*
 * Wraps a list for WheelView: a null list counts as 0 items, and getItem turns any element into
 * text with String.valueOf.
 */
package com.rendatec.fnb.view.wheelview.adapter;

import java.util.List;

/**
 * The items of a WheelView, from a list; each item is shown as its text.
 */
public class ArrayWheelAdapter2<T> {
    private final List<T> items;

    public ArrayWheelAdapter2(List<T> items) {
        // The list is kept as passed, not copied, so later changes to it are seen by the wheel.
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The text of the item at this index, "" outside the list.
     */
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return "";
        }
        // A null element shows as "null".
        return String.valueOf(items.get(index));
    }
}
