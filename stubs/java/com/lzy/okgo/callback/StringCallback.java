/*
 * Stand-in for OkGo (callback.StringCallback: a callback that gets the response body as a
 * string), written from this app's calls; not the library's code.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/**
 * Called on the main thread: onSuccess for a 2xx answer, onError when the request failed or the
 * server answered with another status.
 */
public abstract class StringCallback {

    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
    }
}
