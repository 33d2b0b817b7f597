/*
 * Stand-in for AndroidSwipeLayout (the short name "b.b" that this app's swipe adapters declare
 * they implement), written from this app's calls; not the library's code.
 */
package com.daimajia.swipe.b;

/**
 * Marks an adapter that keeps its rows' open / closed state in an item manager
 * (com.daimajia.swipe.a.b) and offers opening and closing of rows. The adapters name these
 * methods themselves, so this type asks for none.
 */
public interface b {
}
