/*
 * Carries one request's result from HttpManager to its callback. Code 200 means data holds the
 * parsed response; any other code is a failure described by message and errorData. url and request
 * let the receiver tell which call it was, and HttpManager writes the public fields directly.
 */
package com.valrabex.wrapper.core.network;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * The outcome of a request: code 200 with the parsed data on success, otherwise the error code,
 * the server's message and its data as text.
 */
public class NetworkError {
    public int code;
    public String message;
    public String url;
    public NetworkRequest request;
    public BaseVo data;
    public String errorData;

    /**
     * data, message and errorData start as null, and parse fills whichever ones fit the outcome.
     */
    public NetworkError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public BaseVo getData() {
        return data;
    }

    public void setData(BaseVo data) {
        this.data = data;
    }
}
