/*
 * Describes one HTTP call for HttpManager, which reads every field. The URL, parameters, method,
 * content type and response class decide how the call is built. Whichever of userId, token,
 * language, storeId and deviceId are not null go out as headers of the same names.
 */
package com.valrabex.wrapper.core.network;

import android.support.v4.util.ArrayMap;

import com.valrabex.wrapper.core.model.BaseVo;

/**
 * One request: the URL (relative to ManagerConfig's base host unless it starts with http), the
 * method (1 GET, 3 PUT, 4 DELETE, anything else POST), the parameters and the class the response
 * body is parsed into.
 */
public class NetworkRequest {
    public String url;
    /**
     * Values are sent as text, except File values, which make the body multipart; null values are
     * skipped.
     */
    public ArrayMap<String, Object> requestParams;
    public boolean mock;
    public String userId;
    public String token;
    public String language;
    public String storeId;
    public String deviceId;
    /** The view the request is sent for, so that HttpManager can cancel by view; not part of a request written out (logged). */
    public transient Object tag;
    /**
     * GET unless it is changed.
     */
    private int requestType = 1;
    /**
     * Null, or any value that does not contain "json", sends the parameters as a form or multipart
     * body.
     */
    private String contentType;
    /**
     * The response class needs a no-argument constructor, since HttpManager instantiates it when a
     * 200 reply is not a JSON object.
     */
    private final Class<? extends BaseVo> responseClass;

    public NetworkRequest(String url, Class<? extends BaseVo> responseClass) {
        this.url = url;
        this.responseClass = responseClass;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setParams(ArrayMap<String, Object> params) {
        this.requestParams = params;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Class<? extends BaseVo> getResponseClass() {
        return responseClass;
    }
}
