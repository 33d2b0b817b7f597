/*
 * Stand-in for AndroidSwipeLayout (the short name "b.a": what a swipe adapter tells its item
 * manager), written from this app's calls; not the library's code.
 */
package com.daimajia.swipe.b;

/**
 * An adapter whose rows hold a SwipeLayout.
 */
public interface a {

    /**
     * The id of the SwipeLayout inside the row at this position.
     */
    int a(int position);
}
