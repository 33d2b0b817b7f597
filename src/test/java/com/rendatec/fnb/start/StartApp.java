/*
 * Starts the app in Robolectric for manual inspection rather than asserting anything. It runs the
 * backend, pay terminal, e-invoice platform and order socket locally and wires the app to them
 * through its settings and the JVM proxy properties. It then launches the manifest's launcher
 * activity and, for up to five screens, idles until that activity starts another one. Each
 * screen's texts, and a PNG when it has a size, are written to target/start/. The finally block
 * clears the proxy properties and shuts every server down even when a screen fails.
 */
package com.rendatec.fnb.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.rendatec.fnb.StandInTest;
import com.rendatec.fnb.config.AppConfig;
import com.rendatec.fnb.util.PrefsUtils;
import com.solsatia.electicket.utils.URLContants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import okhttp3.HttpUrl;
import standin.HostDispatcher;
import standin.backend.PosBackend;
import standin.einvoice.EInvoicePlatform;
import standin.payterminal.PayTerminal;
import standin.websocket.OrderSocket;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app in Robolectric with the backend, pay terminal, order
 * websocket and e-invoice platform stand-ins on this machine, launches the launcher activity the
 * manifest names, follows each activity it starts and writes what each screen shows (its texts, and
 * a PNG) under target/start/.
 * Run with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Relative to the working directory, which is the project root when run with Maven.
     */
    private static final File OUT = new File("target/start");

    @Test
    public void start() throws Exception {
        PosBackend backend = new PosBackend();
        backend.start();
        // The pay terminal at the app's pay terminal port, the app's pay IP setting pointed at it.
        PayTerminal terminal = new PayTerminal();
        // Port 8080 is where the app looks for its pay terminal; the IPADDRESS preference points
        // the app at loopback.
        terminal.start(8080);
        PrefsUtils.putValue("IPADDRESS", "127.0.0.1");
        // The e-invoice platform answers through the backend's port for the host of the app's platform address.
        EInvoicePlatform platform = new EInvoicePlatform();
        platform.start();
        backend.invoicePlatform(platform);
        // Requests whose host matches the e-invoice base URL's host go to the platform, and all
        // others to the backend. With the proxy properties below, plain HTTP clients that honour
        // them reach the backend's server, which then dispatches by host.
        backend.server().setDispatcher(new HostDispatcher(backend::answer).route(HttpUrl.parse(URLContants.getBaseUrl()).host(), platform::answer));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        OrderSocket socket = new OrderSocket();
        socket.start();
        AppConfig.websocketUrl = socket.url();
        backend.notices().sendThrough(socket);
        // Creates the output directory if needed; the writes below assume it exists.
        OUT.mkdirs();
        // The device's user has granted what the manifest asks for.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Granting these lets the app take its permitted paths without showing runtime permission
        // prompts.
        app.grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Resolving sets an explicit component, so the loop below can load the activity class
            // by name.
            Intent next = launch.setComponent(launch.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
            // At most five screens are followed, so a pair of activities that keep starting each
            // other cannot loop forever.
            for (int screen = 1; next != null && screen <= 5; screen++) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(cls, next).setup().get();
                next = null;
                // Polls up to 150 times at 20 ms, about three seconds. Each poll idles the main
                // looper so network answers posted to it run, then checks for a started activity.
                for (int i = 0; i < 150 && next == null; i++) {
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idle();
                    next = shadowOf(activity).getNextStartedActivity();
                    // Intents without a component, such as implicit view intents, are dropped and
                    // the wait goes on.
                    if (next != null && next.getComponent() == null)
                        next = null;
                }
                // Written after the wait, so the screen shows what it loaded in that time.
                write(screen, activity);
            }
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            backend.shutdown();
            terminal.shutdown();
            socket.shutdown();
            platform.shutdown();
        }
    }

    private static void write(int screen, Activity activity) throws IOException {
        // Screen number two digits wide plus the class name, e.g. screen 1 of FlashActivity gives
        // "01-FlashActivity".
        String name = String.format("%02d-%s", screen, activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        String texts = StandInTest.texts(root);
        // UTF-8 keeps the Chinese texts readable in the file.
        OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(new File(OUT, name + ".txt")), "UTF-8");
        writer.write(texts);
        writer.close();
        // A view that was never laid out has zero size and cannot back a bitmap, so its PNG is
        // skipped.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            FileOutputStream png = new FileOutputStream(new File(OUT, name + ".png"));
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            png.close();
        }
        System.out.println("screen " + name + ":\n" + texts);
    }
}
