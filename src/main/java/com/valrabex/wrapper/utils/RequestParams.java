/*
 * A chained builder over one ArrayMap; a put on an existing key replaces its value.
 */
package com.valrabex.wrapper.utils;

import android.support.v4.util.ArrayMap;

/**
 * Builds a request's parameter map: new RequestParams().put(k, v)...get().
 */
public class RequestParams {
    private final ArrayMap<String, Object> params = new ArrayMap<>();

    public RequestParams put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /**
     * Drops a parameter, so the request no longer filters by it.
     */
    public RequestParams remove(String key) {
        params.remove(key);
        return this;
    }

    public ArrayMap<String, Object> get() {
        // Returns the map itself, not a copy, so later put or remove calls still change what a
        // caller already holds.
        return params;
    }
}
