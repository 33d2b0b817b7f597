/*
 * Base for app tests against a PosBackend on this machine. Before each test it resets static state
 * that the app and its libraries keep between tests, starts the backend and points the JVM's HTTP
 * proxy at its port, so every plain http request the app makes lands there whatever its host.
 * After each test the proxy setting is cleared and the servers are stopped. await and idle pump
 * Robolectric's main looper while real threads deliver the replies; logIn, texts and
 * runStartedService drive and read the UI and services.
 */
package com.rendatec.fnb;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rendatec.fnb.activity.LoginActivity;
import com.rendatec.fnb.activity.MainActivity;
import com.solsatia.electicket.utils.URLContants;
import com.umeshop.umeserver.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.concurrent.Callable;

import okhttp3.HttpUrl;
import standin.HostDispatcher;
import standin.backend.PosBackend;
import standin.einvoice.EInvoicePlatform;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The backend stand-in on this machine, reached through the JVM's proxy setting, for tests that
 * start the app; the device's user has granted what the manifest asks for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    /**
     * A fresh server for each test, started in startStandIns and shut down in stopStandIns.
     */
    protected PosBackend backend;
    /** The e-invoice platform stand-in, once {@link #routePlatform} started it. */
    protected EInvoicePlatform platform;

    @Before
    public void startStandIns() throws Exception {
        // A fresh start: the app's statics outlive one test in Robolectric's sandbox.
        SolsaTiaApplication.setAccount(null);
        // The account and the cached permissions go back to null, so nothing from an earlier
        // test's login carries over.
        SolsaTiaApplication.permissions = null;
        // Screens of earlier tests stay subscribed to the default event bus: this test gets a new one.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // As when the last main screen was closed: the new one starts its minute loop (print list, invoice rounds)
        ReflectionHelpers.setStaticField(MainActivity.class, "startFirst", true);
        // The file provider keeps the storage roots it first read, another test's storage: it reads this one's.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // The backend starts before the proxy properties are set, since its port is known only
        // once it listens.
        backend = new PosBackend();
        backend.start();
        // Only http.proxyHost and http.proxyPort are set, which the JVM applies to http URLs;
        // requests for different hosts are told apart at the backend's port by their host.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA);
    }

    @After
    public void stopStandIns() throws Exception {
        // Clearing the proxy first keeps later tests in the same JVM from reaching a server that
        // has been shut down.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        backend.shutdown();
        if (platform != null)
            platform.shutdown();
    }

    /**
     * Starts the e-invoice platform stand-in too, answering through the backend's port (the one
     * proxy port) for the host the app's platform address names.
     */
    protected void routePlatform() throws Exception {
        platform = new EInvoicePlatform();
        platform.start();
        routeTo(platform);
    }

    /** Makes this e-invoice platform stand-in the one the app and the backend reach. */
    protected void routeTo(EInvoicePlatform platform) {
        backend.invoicePlatform(platform);
        // The backend's port serves both: requests whose host is that of URLContants.getBaseUrl()
        // go to the platform, and all others go to backend::answer.
        backend.server().setDispatcher(new HostDispatcher(backend::answer)
                .route(HttpUrl.parse(URLContants.getBaseUrl()).host(), platform::answer));
    }

    /** Runs the main looper until the condition holds (at most about 10 s); returns whether it did. */
    protected static boolean await(Callable<Boolean> condition) throws Exception {
        // 500 rounds of idle followed by a 20 ms sleep make about 10 s of real time at most. The
        // condition is checked after each idle, so a condition already true returns after a single
        // pump, and an exception it throws ends the wait.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return true;
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Runs, as the system would, the service of this class that the app asked to start (Robolectric
     * only records the request): created, then handed the app's intent. Other requests are passed over.
     */
    protected static <T extends Service> T runStartedService(final Class<T> type) throws Exception {
        final Intent[] asked = new Intent[1];
        assertTrue(type.getSimpleName() + " asked to start", await(() -> {
            // Each started-service intent is taken only once; those for other classes are read and
            // dropped, not kept for later calls.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (next != null && type.getName().equals(next.getComponent().getClassName()))
                asked[0] = next;
            return asked[0] != null;
        }));
        // The service is built with the app's own intent, created, then given onStartCommand with
        // flags 0 and start id 1.
        return Robolectric.buildService(type, asked[0]).create().startCommand(0, 1).get();
    }

    /** Lets replies in flight arrive and the main looper run them. */
    protected static void idle() throws InterruptedException {
        // A fixed 25 rounds of sleep and then idle, about 500 ms in all; unlike await, it waits
        // the whole time whatever happens.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Fills the login form with the seeded shop, branch and admin, this password, and logs in. */
    protected static void logIn(LoginActivity login, String password) {
        logIn(login, "admin", password);
    }

    /** Fills the login form with the seeded shop and branch, this user and password, and logs in. */
    protected static void logIn(LoginActivity login, String userCode, String password) {
        ((EditText) login.findViewById(R.id.et_shop_account)).setText("goodfood");
        ((EditText) login.findViewById(R.id.et_store_id)).setText("001");
        ((EditText) login.findViewById(R.id.et_user_code)).setText(userCode);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        // The login button's id comes from the wrapper library's R class; the form fields' ids
        // come from the app's.
        login.findViewById(com.valrabex.wrapper.R.id.btn_login).performClick();
    }

    /** Every text shown under root, a line each. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE drops its whole subtree; empty texts give no line.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
