/*
 * Stand-in for OkGo (OkGo's entry point, making requests on one shared OkHttpClient), written
 * from this app's calls; not the library's code.
 */
package com.lzy.okgo;

import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public final class OkGo {

    /**
     * Uses okhttp's default timeouts, not OkGo's 60-second ones.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private OkGo() {
    }

    /**
     * A POST request to this URL.
     */
    public static PostRequest post(String url) {
        return new PostRequest(CLIENT, url);
    }
}
