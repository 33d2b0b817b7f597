/*
 * Turns a NetworkRequest into an okhttp call and reports its outcome asynchronously. execute picks
 * the HTTP method by request type, newBuilder resolves the URL and adds headers, body chooses
 * JSON, multipart or form encoding, and send enqueues the call. Every outcome, success or failure,
 * passes through parse or onFailure into one NetworkError, which RequestDispatcher delivers to the
 * callback. One shared client holds the dispatcher that cancel searches.
 */
package com.valrabex.wrapper.core.network;

import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valrabex.wrapper.ManagerConfig;
import com.valrabex.wrapper.base.presenter.Callback;
import com.valrabex.wrapper.core.helper.RequestDispatcher;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends NetworkRequests with okhttp and hands each outcome, as a NetworkError, to
 * RequestDispatcher. A response body is parsed into the request's response class; a body whose
 * "code" is present and is not 200 is an error carrying the body's message and data.
 */
public class HttpManager {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");
    private static HttpManager instance;
    /**
     * The timeouts are 15 s to connect and 30 s for each read and write; every request uses this
     * one client, so cancel finds all of them in its dispatcher.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private HttpManager() {
    }

    /**
     * The instance is created lazily under the class lock, so concurrent first calls still get a
     * single instance.
     */
    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public void execute(NetworkRequest request, Callback callback) {
        // The default type 1 is GET; type 2 or any unknown value falls through to POST.
        if (request.getRequestType() == 1)
            get(request, callback);
        else if (request.getRequestType() == 3)
            put(request, callback);
        else if (request.getRequestType() == 4)
            delete(request, callback);
        else
            post(request, callback);
    }

    public void get(NetworkRequest request, Callback callback) {
        send(request, newBuilder(request, true).get(), callback);
    }

    public void post(NetworkRequest request, Callback callback) {
        send(request, newBuilder(request, false).post(body(request)), callback);
    }

    public void put(NetworkRequest request, Callback callback) {
        send(request, newBuilder(request, false).put(body(request)), callback);
    }

    public void delete(NetworkRequest request, Callback callback) {
        // DELETE carries a JSON body only when the content type is JSON; otherwise its parameters
        // go in the query string, as for GET.
        boolean json = isJson(request);
        Request.Builder builder = newBuilder(request, !json);
        send(request, json ? builder.delete(body(request)) : builder.delete(), callback);
    }

    /**
     * Cancels every request sent for the given view.
     */
    public void cancel(Object view) {
        if (view == null)
            return;
        for (Call call : client.dispatcher().queuedCalls()) {
            // Calls match by identity with the request's tag, so only calls built from requests
            // tagged with this very object are cancelled.
            if (call.request().tag() == view)
                call.cancel();
        }
        // Running calls are searched too, because a call leaves the queue once a thread picks it
        // up.
        for (Call call : client.dispatcher().runningCalls()) {
            if (call.request().tag() == view)
                call.cancel();
        }
    }

    private String fullUrl(String url) {
        if (url.startsWith("http"))
            return url;
        String base = ManagerConfig.getInstance().getBaseHost();
        // The base host is prepended as it is, after one leading "/" is dropped from the URL, so
        // it needs its own trailing slash; a base ending in "/" plus "/api/x" gives the base
        // followed by "api/x".
        return base + (url.startsWith("/") ? url.substring(1) : url);
    }

    private Request.Builder newBuilder(NetworkRequest request, boolean paramsInQuery) {
        HttpUrl url = HttpUrl.parse(fullUrl(request.url));
        // HttpUrl.parse returns null for text it cannot read, so this throws on the caller's
        // thread before anything is sent.
        if (url == null)
            throw new IllegalArgumentException("bad url: " + request.url);
        if (paramsInQuery && request.requestParams != null) {
            HttpUrl.Builder urlBuilder = url.newBuilder();
            for (Map.Entry<String, Object> entry : request.requestParams.entrySet()) {
                // Null parameters are skipped, and other values are sent through String.valueOf,
                // so the number 5 becomes "5".
                if (entry.getValue() != null)
                    urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
            url = urlBuilder.build();
        }
        // cancel matches against this tag later.
        Request.Builder builder = new Request.Builder().url(url).tag(request.tag);
        header(builder, "token", request.token);
        header(builder, "userId", request.userId);
        header(builder, "language", request.language);
        header(builder, "storeId", request.storeId);
        header(builder, "deviceId", request.deviceId);
        return builder;
    }

    private static void header(Request.Builder builder, String name, String value) {
        // A header with a null value is left out rather than sent empty.
        if (value != null)
            builder.header(name, value);
    }

    private static boolean isJson(NetworkRequest request) {
        // Any content type that contains "json" counts, whatever its charset.
        return request.getContentType() != null && request.getContentType().contains("json");
    }

    /**
     * A JSON body when the content type says so, multipart when a parameter is a File (an
     * upload), else a form.
     */
    private static RequestBody body(NetworkRequest request) {
        // A null map is treated as empty, so an empty form or JSON object is still sent.
        ArrayMap<String, Object> params = request.requestParams == null ? new ArrayMap<String, Object>() : request.requestParams;
        // A lone "-" parameter is the whole body (e.g. a list to sort), not a field of it.
        if (isJson(request))
            return RequestBody.create(JSON_TYPE, JSON.toJSONString(params.size() == 1 && params.containsKey("-") ? params.get("-") : params));
        boolean upload = false;
        for (Object value : params.values()) {
            // One File among the values is enough to switch the whole body to multipart.
            upload |= value instanceof File;
        }
        if (upload) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof File) {
                    File file = (File) value;
                    // The part's filename is the file's own name, and the file is read when the
                    // body is written.
                    multipart.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(FILE_TYPE, file));
                } else if (value != null) {
                    // Other values become text parts, and null values are dropped, as in the form
                    // body.
                    multipart.addFormDataPart(entry.getKey(), String.valueOf(value));
                }
            }
            return multipart.build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null)
                form.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return form.build();
    }

    private void send(final NetworkRequest request, Request.Builder builder, final Callback callback) {
        client.newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call reports nothing, so a view that cancelled its calls gets no
                // callback.
                if (call.isCanceled())
                    return;
                LogUtils.e(e);
                // Network failures get code -1 and carry the exception's message.
                NetworkError error = newError(request, -1);
                error.setMessage(e.getMessage());
                RequestDispatcher.getInstance().deliverResult(callback, error);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    // Reading the body can fail midway; that is reported the same way as a failed
                    // connection.
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                // This runs on an okhttp worker thread, and delivery is left to RequestDispatcher.
                RequestDispatcher.getInstance().deliverResult(callback, parse(request, response.code(), body));
            }
        });
    }

    private static NetworkError newError(NetworkRequest request, int code) {
        NetworkError error = new NetworkError(code);
        error.url = request.url;
        error.request = request;
        return error;
    }

    static NetworkError parse(NetworkRequest request, int httpCode, String body) {
        LogUtils.info(request.url + " <-- " + httpCode + " " + body);
        JSONObject json = null;
        try {
            // A body that is not a JSON object, such as an array, plain text or an empty body,
            // leaves json null.
            Object parsed = JSON.parse(body);
            if (parsed instanceof JSONObject)
                json = (JSONObject) parsed;
        } catch (RuntimeException e) {
            LogUtils.e(e);
        }
        int code = httpCode;
        // The body's code overrides the status only on HTTP 200, so 200 with {"code":"401"}
        // becomes 401 while HTTP 500 stays 500 whatever the body says. A body code that is not a
        // number becomes -1.
        if (httpCode == 200 && json != null && json.get("code") != null) {
            try {
                code = Integer.parseInt(json.getString("code").trim());
            } catch (NumberFormatException e) {
                code = -1;
            }
        }
        NetworkError error = newError(request, code);
        if (code != 200) {
            if (json != null) {
                // "message" is preferred over "msg", and data is kept as raw text in errorData.
                error.setMessage(json.getString("message") != null ? json.getString("message") : json.getString("msg"));
                error.errorData = json.getString("data");
            }
            if (error.getMessage() == null)
                error.setMessage(httpCode == 200 ? body : "HTTP " + httpCode);
            return error;
        }
        try {
            // A 200 reply that is not a JSON object still succeeds, with a fresh instance of the
            // response class, which therefore needs a no-argument constructor.
            BaseVo vo = json != null ? json.toJavaObject(request.getResponseClass()) : request.getResponseClass().newInstance();
            // This is the same map object the request holds, so a later change to one shows in the
            // other.
            vo.requestParams = request.requestParams;
            error.setData(vo);
        } catch (Exception e) {
            LogUtils.e(e);
            // A conversion failure turns the success into error -1 but keeps the URL and the
            // request.
            error.code = -1;
            error.setMessage(e.getMessage());
        }
        return error;
    }
}
