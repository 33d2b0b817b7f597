/*
 * Robolectric tests that drive the table QR code form through a fragment stack and a local HTTP
 * server. setUp routes plain HTTP through the server using JVM proxy properties, then pushes the
 * form above a root form. submit types a count and presses add. awaitReply waits for the server to
 * see the request, then lets the main looper deliver the reply. tearDown must clear the proxy
 * properties, because they are JVM-wide and would send later tests' traffic to a stopped server.
 */
package com.rendatec.fnb.base;

import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.rendatec.fnb.fragment.qrcode.QRCodeCreateFragment;
import com.umeshop.umeserver.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.SupportActivity;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A screen on the base classes (the table QR code form): its title and back arrow, its own input
 * checks, and a presenter reply reaching showContentView or onError. The backend is reached as a
 * run reaches it: the JVM's proxy setting sends the app's backend host to a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseScreenTest {
    private MockWebServer server;
    private SupportActivity activity;
    private QRCodeCreateFragment screen;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        // The screen under test is started from a root form, so closing it pops it off the stack
        // while the root stays.
        activity.loadRootFragment(android.R.id.content, QRCodeCreateFragment.newInstance("root"));
        shadowOf(Looper.getMainLooper()).idle();
        screen = QRCodeCreateFragment.newInstance("新增桌碼");
        activity.findFragment(QRCodeCreateFragment.class).start(screen);
        // Idling lets the start transaction commit, so the screen's view exists before any test
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    private void submit(String number) {
        ((EditText) screen.getView().findViewById(R.id.edit_number)).setText(number);
        screen.getView().findViewById(R.id.btn_add_qrcode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void awaitReply(int requests) throws InterruptedException {
        // Polls up to 250 x 20 ms, about five seconds, until the server has counted the given
        // number of requests. The next 25 rounds of sleeping and idling, about half a second, run
        // whatever the reply posts to the main looper.
        for (int i = 0; i < 250 && server.getRequestCount() < requests; i++) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void titleAndBackArrowComeFromTheBase() {
        Toolbar toolbar = (Toolbar) screen.getView().findViewById(R.id.toolbar);
        // The title is the argument passed to newInstance.
        assertEquals("新增桌碼", toolbar.getTitle().toString());
        assertNotNull(toolbar.getNavigationIcon());
    }

    @Test
    public void formRefusesBadCountsWithoutSending() {
        // 101 and 0 are each refused with their own toast, and neither reaches the server; 5 is
        // accepted in the other tests.
        submit("101");
        assertEquals(activity.getString(R.string.qrcode_create_above_100), ShadowToast.getTextOfLatestToast());
        submit("0");
        assertEquals(activity.getString(R.string.please_enter_the_right_number), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void successReplyReachesShowContentViewWhichClosesTheScreen() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"message\":\"ok\"}"));

        submit("5");
        awaitReply(1);

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // Through the proxy, the request line carries the absolute URL. The body is JSON holding
        // the count as an integer quantity.
        assertEquals("POST http://pos.example/fnb/code HTTP/1.1", request.getRequestLine());
        Map<?, ?> body = JSON.parseObject(request.getBody().readUtf8(), Map.class);
        assertEquals(5, body.get("quantity"));
        // A reply code of 200 closes the screen.
        assertFalse(screen.isAdded());
    }

    @Test
    public void refusalReachesOnErrorWhichShowsTheMessage() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":500,\"message\":\"桌碼數量已達上限\"}"));

        submit("5");
        awaitReply(1);

        assertEquals("桌碼數量已達上限", ShadowToast.getTextOfLatestToast());
        // A non-200 code toasts the server's message, and the screen stays open.
        assertTrue(screen.isAdded());
    }
}
