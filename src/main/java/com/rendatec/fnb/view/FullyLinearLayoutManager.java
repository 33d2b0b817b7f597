/*
 * Turns off vertical scrolling in a LinearLayoutManager, so drags on the RecyclerView itself do
 * nothing and the scroll view around it moves the content.
 */
package com.rendatec.fnb.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical list that lays out all its items at their full height (the RecyclerView's height
 * wraps them all) and leaves scrolling to the scroll view it sits in.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
