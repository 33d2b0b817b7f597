/*
 * Stand-in for OkGo (request.PostRequest: a POST with headers and a string body, run on okhttp),
 * written from this app's calls; not the library's code.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Built with headers(...) and upString(...), sent with execute(callback): the call runs on
 * okhttp's threads and the callback is called on the main thread.
 */
public class PostRequest {

    private final OkHttpClient client;
    private final String url;
    private final HttpHeaders headers = new HttpHeaders();
    private RequestBody body = RequestBody.create(null, new byte[0]);

    public PostRequest(OkHttpClient client, String url) {
        this.client = client;
        this.url = url;
    }

    public PostRequest headers(HttpHeaders moreHeaders) {
        for (Map.Entry<String, String> header : moreHeaders.asMap().entrySet()) {
            headers.put(header.getKey(), header.getValue());
        }
        return this;
    }

    /**
     * The body: this text with this media type.
     */
    public PostRequest upString(String content, MediaType mediaType) {
        this.body = RequestBody.create(mediaType, content);
        return this;
    }

    public void execute(final StringCallback callback) {
        Request.Builder builder = new Request.Builder().url(url).post(body);
        for (Map.Entry<String, String> header : headers.asMap().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Reported at once with no retry, while OkGo by default retries a failed call up
                // to three times.
                deliver(callback, false, new com.lzy.okgo.model.Response<String>(-1, String.valueOf(e.getMessage()), null));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                try {
                    ResponseBody responseBody = response.body();
                    text = responseBody == null ? null : responseBody.string();
                } catch (IOException e) {
                    deliver(callback, false, new com.lzy.okgo.model.Response<String>(-1, String.valueOf(e.getMessage()), null));
                    return;
                } finally {
                    response.close();
                }
                deliver(callback, response.isSuccessful(), new com.lzy.okgo.model.Response<String>(response.code(), response.message(), text));
            }
        });
    }

    private static void deliver(final StringCallback callback, final boolean success, final com.lzy.okgo.model.Response<String> response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
