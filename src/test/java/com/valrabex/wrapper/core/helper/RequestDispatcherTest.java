/*
 * Checks RequestDispatcher end to end against a MockWebServer started fresh for each test.
 * request() builds a NetworkRequest to that server with a type code, params, token and userId; the
 * dispatcher sends it through HttpManager, and the Recorder callback catches the outcome. The
 * tests fix which HTTP method each type code gives (1 GET, 2 POST, 3 PUT, 4 DELETE) and how params
 * travel (query, JSON, form or multipart). They also cover how body codes, HTTP errors, failed
 * connections and callback exceptions become onError, and show that cancelling by tag silences
 * both callbacks. awaitResult() idles the main looper so results posted there get delivered.
 */
package com.valrabex.wrapper.core.helper;

import android.os.Looper;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.rendatec.fnb.model.entity.AccountVo;
import com.rendatec.fnb.model.entity.StringVo;
import com.valrabex.wrapper.base.presenter.Callback;
import com.valrabex.wrapper.core.network.HttpManager;
import com.valrabex.wrapper.core.network.NetworkError;
import com.valrabex.wrapper.core.network.NetworkRequest;
import com.valrabex.wrapper.utils.RequestParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Requests sent through RequestDispatcher reach a local server through HttpManager, and the
 * outcome comes back to the callback on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestDispatcherTest {
    private MockWebServer server;
    /**
     * There is one per test instance, so a test that sends twice must clear the field awaitResult
     * waits on between the two sends.
     */
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Every response is parsed as StringVo, whose data field holds the body's data string.
     */
    private NetworkRequest request(String path, int type, ArrayMap<String, Object> params) {
        NetworkRequest request = new NetworkRequest(server.url(path).toString(), StringVo.class);
        request.setRequestType(type);
        request.setParams(params);
        // These two travel as the request headers token and userId, as the GET test checks.
        request.token = "tok-1";
        request.userId = "u-9";
        return request;
    }

    private void awaitResult() throws InterruptedException {
        // Makes at most 250 polls, 20 ms apart (about 5 s), idling the main looper each time. It
        // returns without failing when nothing arrives, leaving the asserts to meet the null.
        for (int i = 0; i < 250 && recorder.success == null && recorder.error == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void getSendsParamsAndHeadersAndDeliversParsedData() throws Exception {
        // code comes as the string "200" and getCode still reads it as the number 200.
        server.enqueue(new MockResponse().setBody("{\"code\":\"200\",\"data\":\"pong\",\"message\":\"ok\"}"));

        // Type 1 sends a GET with the params in the query string.
        RequestDispatcher.getInstance().request(request("/api/ping", 1, new RequestParams().put("braId", "b1").get()), recorder);
        awaitResult();

        RecordedRequest recorded = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("GET", recorded.getMethod());
        assertEquals("b1", recorded.getRequestUrl().queryParameter("braId"));
        assertEquals("tok-1", recorded.getHeader("token"));
        assertEquals("u-9", recorded.getHeader("userId"));
        assertNull(recorder.error);
        assertEquals(200, recorder.success.getCode());
        assertEquals("pong", ((StringVo) recorder.success.getData()).data);
        // The success callback ran on the main looper's thread.
        assertTrue(recorder.onMainThread);
    }

    @Test
    public void postSendsJsonOrFormByContentType() throws Exception {
        // Two responses are queued and taken in order by the two requests below.
        server.enqueue(new MockResponse().setBody("{\"code\":200}"));
        server.enqueue(new MockResponse().setBody("{\"code\":200}"));

        NetworkRequest json = request("/login", 2, new RequestParams().put("account", "admin").put("count", 3).get());
        // With a JSON content type, type 2 posts the params as one JSON object.
        json.setContentType("application/json");
        RequestDispatcher.getInstance().request(json, recorder);
        awaitResult();
        RecordedRequest first = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", first.getMethod());
        Map<?, ?> body = JSON.parseObject(first.getBody().readUtf8(), Map.class);
        assertEquals("admin", body.get("account"));
        // count went in as an int and comes back as the number 3, not the string "3".
        assertEquals(3, body.get("count"));

        // Cleared so that awaitResult waits for the second answer instead of returning at once on
        // the first.
        recorder.success = null;
        // Type 3 with no content type sends a PUT with a form body; the space in the value is
        // encoded as %20.
        RequestDispatcher.getInstance().request(request("/order/save", 3, new RequestParams().put("orderId", "o 1").get()), recorder);
        awaitResult();
        RecordedRequest second = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("PUT", second.getMethod());
        assertEquals("orderId=o%201", second.getBody().readUtf8());
        assertNotNull(recorder.success);
    }

    @Test
    public void uploadSendsFileAsMultipart() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":\"/img/1.png\"}"));
        File file = File.createTempFile("photo", ".png");
        file.deleteOnExit();
        FileWriter writer = new FileWriter(file);
        writer.write("PNGDATA");
        writer.close();

        // A File among the params turns the POST into a multipart form whose file part carries the
        // file's name and contents.
        RequestDispatcher.getInstance().request(request("/upload", 2, new RequestParams().put("file", file).put("type", "food").get()), recorder);
        awaitResult();

        RecordedRequest recorded = server.takeRequest(5, TimeUnit.SECONDS);
        assertTrue(recorded.getHeader("Content-Type").startsWith("multipart/form-data"));
        String body = recorded.getBody().readUtf8();
        assertTrue(body.contains("filename=\"" + file.getName() + "\""));
        assertTrue(body.contains("PNGDATA"));
        assertEquals("/img/1.png", ((StringVo) recorder.success.getData()).data);
    }

    @Test
    public void serverRefusalBecomesErrorWithMessageAndData() throws Exception {
        // Status 200 but code 500 in the body: this becomes an error whose message and errorData
        // come from the body's message and data.
        server.enqueue(new MockResponse().setBody("{\"code\":500,\"message\":\"already checked in\",\"data\":\"2026-12-14 09:00:00\"}"));
        server.enqueue(new MockResponse().setResponseCode(404).setBody("not here"));

        // Null params still send the request.
        RequestDispatcher.getInstance().request(request("/attendance/checkin", 2, null), recorder);
        awaitResult();
        assertNull(recorder.success);
        assertEquals(500, recorder.error.getCode());
        assertEquals("already checked in", recorder.error.getMessage());
        assertEquals("2026-12-14 09:00:00", recorder.error.errorData);
        assertTrue(recorder.error.getUrl().endsWith("/attendance/checkin"));

        // Drains the first recorded request so that the next takeRequest sees the DELETE.
        server.takeRequest(5, TimeUnit.SECONDS);
        // Cleared so that awaitResult waits for the second request's error.
        recorder.error = null;
        RequestDispatcher.getInstance().request(request("/missing", 4, null), recorder);
        awaitResult();
        assertEquals("DELETE", server.takeRequest(5, TimeUnit.SECONDS).getMethod());
        // A 404 status with a plain-text body is reported with the status as its code.
        assertEquals(404, recorder.error.getCode());
    }

    @Test
    public void unreachableServerBecomesError() throws Exception {
        // The URL is taken before shutdown, so it names a port with no server behind it.
        String url = server.url("/login").toString();
        server.shutdown();

        RequestDispatcher.getInstance().request(new NetworkRequest(url, AccountVo.class), recorder);
        awaitResult();

        assertNull(recorder.success);
        // A failed connection gives code -1.
        assertEquals(-1, recorder.error.getCode());
    }

    @Test
    public void exceptionInOnSuccessBecomesOnErrorWithAppErrorPrefix() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":200}"));
        // onSuccess throws before recording anything, so only onError can end the wait, and the
        // loop below checks error alone.
        Recorder throwing = new Recorder() {
            @Override
            public void onSuccess(NetworkError ns) {
                throw new IllegalStateException("boom");
            }
        };

        RequestDispatcher.getInstance().request(request("/x", 1, null), throwing);
        for (int i = 0; i < 250 && throwing.error == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The exception's message follows a fixed prefix.
        assertEquals("程式錯誤：boom", throwing.error.getMessage());
    }

    @Test
    public void cancelledRequestsReportNothing() throws Exception {
        // The 1 s body delay keeps the call open long enough to cancel it.
        server.enqueue(new MockResponse().setBody("{\"code\":200}").setBodyDelay(1, TimeUnit.SECONDS));
        Object view = new Object();
        NetworkRequest request = request("/slow", 1, null);
        request.tag = view;

        RequestDispatcher.getInstance().request(request, recorder);
        // Waits until the server holds the request, so the cancel hits a call in flight.
        server.takeRequest(5, TimeUnit.SECONDS);
        HttpManager.getInstance().cancel(view);
        // Longer than the body delay, so any late answer would already be posted before the idle
        // runs.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(recorder.success);
        assertNull(recorder.error);
    }

    private static class Recorder implements Callback {
        /**
         * volatile so that a write from another thread is seen by the polling loops.
         */
        volatile NetworkError success;
        volatile NetworkError error;
        boolean onMainThread;

        @Override
        public void onSuccess(NetworkError ns) {
            // Records whether success ran on the main looper's thread.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            success = ns;
        }

        @Override
        public void onError(NetworkError error) {
            this.error = error;
        }
    }
}
