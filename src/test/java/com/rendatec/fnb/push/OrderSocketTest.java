/*
 * Base for tests that need the order websocket open on the logged-in main screen. Before each test
 * it starts a local OrderSocket, sets AppConfig.websocketUrl to it and routes the backend's
 * notices through it. It then runs PushService and waits until the app has opened the socket once.
 * After each test it destroys the service, closes the app's client singleton and shuts the socket
 * server down, so no connection leaks into the next test.
 */
package com.rendatec.fnb.push;

import android.view.View;
import android.widget.TextView;

import com.rendatec.fnb.FromStartTest;
import com.rendatec.fnb.config.AppConfig;
import com.rendatec.fnb.printer.connection.OkHttpSocketClient;
import com.umeshop.umeserver.R;

import org.junit.After;
import org.junit.Before;

import standin.websocket.OrderSocket;

import static org.junit.Assert.assertTrue;

/**
 * The main screen after the seeded admin logged in, with the order websocket (PushService,
 * OkHttpSocketClient) open to its stand-in on this machine, which the backend stand-in feeds with
 * its notices.
 */
public abstract class OrderSocketTest extends FromStartTest {
    /**
     * A fresh socket server per test instance; subclasses read its counters and may drop its
     * connections.
     */
    protected final OrderSocket socket = new OrderSocket();
    private PushService pushService;

    @Before
    public void openOrderSocket() throws Exception {
        socket.start();
        // The URL must be set before PushService runs, as the service connects to it.
        AppConfig.websocketUrl = socket.url();
        backend.notices().sendThrough(socket);
        pushService = runStartedService(PushService.class);
        assertTrue("the app opened the order websocket", await(() -> socket.openCount() == 1));
    }

    @After
    public void closeOrderSocket() throws Exception {
        // Null when setup failed before the service ran.
        if (pushService != null)
            pushService.onDestroy();
        // OkHttpSocketClient is a singleton, so it must be closed here or its connection would
        // outlive the test.
        OkHttpSocketClient.getInstance().close();
        socket.shutdown();
    }

    /** The note shown at the top of the main screen, or null when none is. */
    protected String shownNote() {
        View note = main.findViewById(R.id.ll_note);
        // Reads tv_note only while ll_note is shown.
        return note.isShown() ? ((TextView) main.findViewById(R.id.tv_note)).getText().toString() : null;
    }
}
