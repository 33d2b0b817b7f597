/*
 * Stand-in for OkGo (model.HttpHeaders: the headers of one request), written from this app's
 * calls; not the library's code.
 */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Header names and values in the order they were put; putting a name again replaces its value.
 */
public class HttpHeaders {

    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
    }

    public Map<String, String> asMap() {
        return headers;
    }
}
