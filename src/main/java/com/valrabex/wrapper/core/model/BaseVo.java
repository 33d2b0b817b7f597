/*
 * The root type of parsed responses. requestParams is transient, so Java serialisation of a
 * response leaves the request's parameters out.
 */
package com.valrabex.wrapper.core.model;

import android.support.v4.util.ArrayMap;

import java.io.Serializable;

/**
 * Base of every response class; HttpManager parses a response body into a subclass and echoes
 * the request's parameters in requestParams, so that a view can tell replies apart.
 */
public class BaseVo implements Serializable {
    public transient ArrayMap<String, Object> requestParams;

    /**
     * Fills the object with sample data when a request is sent in mock mode.
     */
    public void doMock() {
    }
}
