/*
 * Single-method callback that returns a text value together with a tag string.
 */
package com.valrabex.wrapper.base.listener;

/**
 * 回调
 */
public interface OnSimpleCallBack2 {
    void successCallBack(String text, String tag);
}
