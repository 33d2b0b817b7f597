/*
 * Declares one yes-or-no check, and callers act on its boolean result.
 */
package net.posprinter.callback;

public interface Checker {

    boolean check();
}
