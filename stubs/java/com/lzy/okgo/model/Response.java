/*
 * Stand-in for OkGo (model.Response: the response handed to a callback), written from this app's
 * calls; not the library's code.
 */
package com.lzy.okgo.model;

/**
 * code() is the HTTP status code (-1 when no answer came), message() the status message or the
 * error's message, body() the body.
 */
public final class Response<T> {

    private final int code;
    private final String message;
    private final T body;

    public Response(int code, String message, T body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public T body() {
        return body;
    }
}
