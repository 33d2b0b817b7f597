/*
 * Stand-in for OkGo (the short name "model.a": the response handed to a callback), written from
 * this app's calls; not the library's code.
 */
package com.lzy.okgo.model;

/**
 * a() is the HTTP status code (-1 when no answer came), b() the status message or the error's
 * message, c() the body.
 */
public final class a<T> {

    private final int code;
    private final String message;
    private final T body;

    public a(int code, String message, T body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }

    public int a() {
        return code;
    }

    public String b() {
        return message;
    }

    public T c() {
        return body;
    }
}
