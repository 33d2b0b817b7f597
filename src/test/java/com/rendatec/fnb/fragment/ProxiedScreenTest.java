/*
 * Gives the screen tests a SupportActivity and a MockWebServer that receives the app's plain HTTP
 * traffic. The server is set as the JVM's HTTP proxy through system properties, so requests to any
 * backend host arrive there. setUp starts the server before its port is read and sets the proxy
 * before the activity is built. tearDown undoes the proxy and the static permissions so the next
 * test starts clean.
 */
package com.rendatec.fnb.fragment;

import android.os.Looper;

import com.rendatec.fnb.SolsaTiaApplication;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import me.yokeyword.fragmentation.SupportActivity;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen rule tests share: a host activity, and a local server that the app's backend
 * host reaches through the JVM's proxy setting, as in BaseScreenTest.
 */
abstract class ProxiedScreenTest {
    protected MockWebServer server;
    protected SupportActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // The static permissions would otherwise carry from one test into the next.
        SolsaTiaApplication.permissions = null;
        server.shutdown();
    }

    /**
     * Twenty-five rounds of a 20 ms sleep and a looper flush give background network replies about
     * half a second to post their results to the main thread.
     */
    protected void idle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The address the app asked for (the request line holds it whole, as sent to a proxy). */
    protected static HttpUrl url(RecordedRequest request) {
        return HttpUrl.parse(request.getRequestLine().split(" ")[1]);
    }
}
