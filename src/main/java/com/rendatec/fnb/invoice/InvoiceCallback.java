/*
 * Declares abstract hooks for a typed result and a StringMsgBean message.
 */
package com.rendatec.fnb.invoice;

import com.rendatec.fnb.invoice.bean.StringMsgBean;

public abstract class InvoiceCallback<T> {

    public abstract void onResult(T t);

    public abstract void onStringMsg(StringMsgBean stringMsgBean);
}
