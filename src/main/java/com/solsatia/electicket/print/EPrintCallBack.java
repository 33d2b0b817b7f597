/*
 * PrintUtils also calls onErrors when it has no printer binder.
 */
package com.solsatia.electicket.print;

/**
 * The end of one print job: onSuccess when the printer took it, onErrors when it did not.
 */
public interface EPrintCallBack {

    void onSuccess();

    void onErrors();
}
