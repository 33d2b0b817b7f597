/*
 * Stand-in for OkGo (the short name "b.d": a callback that gets the response body as a string),
 * written from this app's calls; not the library's code.
 */
package com.lzy.okgo.b;

import com.lzy.okgo.model.a;

/**
 * Called on the main thread: onSuccess for a 2xx answer, onError when the request failed or the
 * server answered with another status.
 */
public abstract class d {

    public abstract void onSuccess(a<String> response);

    public void onError(a<String> response) {
    }
}
