/*
 * Stand-in for OkGo (the short name "a_2": OkGo's entry point, making requests on one shared
 * OkHttpClient), written from this app's calls; not the library's code.
 */
package com.lzy.okgo;

import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public final class a_2 {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private a_2() {
    }

    /**
     * A POST request to this URL.
     */
    public static PostRequest b(String url) {
        return new PostRequest(CLIENT, url);
    }
}
