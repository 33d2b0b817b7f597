/*
 * Stand-in for Fragmentation (the short name "f" under which this app's fragments hold a parent
 * fragment they start new screens on), written from this app's calls; not the library's code.
 */
package me.yokeyword.fragmentation;

/**
 * A fragment that can start another one on its own stack. Every SupportFragment is one.
 */
public interface f extends ISupportFragment {

    void start(ISupportFragment toFragment);
}
