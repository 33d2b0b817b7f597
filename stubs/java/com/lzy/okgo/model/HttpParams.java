/*
 * Stand-in for OkGo (model.HttpParams: request parameters; here only its media types), written
 * from this app's calls; not the library's code.
 */
package com.lzy.okgo.model;

import okhttp3.MediaType;

public class HttpParams {

    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");
}
