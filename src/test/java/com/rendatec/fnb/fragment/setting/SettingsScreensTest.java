package com.rendatec.fnb.fragment.setting;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import com.rendatec.fnb.SolsaTiaApplication;
import com.umeshop.umeserver.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screens, opened the way the app opens them, over a server on this machine (reached
 * through the JVM's proxy setting) that keeps the shop's options and records what each screen sends.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private MockWebServer server;
    private SupportActivity activity;
    private AboutFragment root;
    /** optionType to optionValue, as the server holds them. */
    private final Map<String, String> options = new HashMap<>();
    /** path to the data of its GET reply; other GETs get an empty list. */
    private final Map<String, String> lists = new HashMap<>();
    /** "METHOD path" and the body of every request, in order. */
    private final List<String> sent = new ArrayList<>();
    private final List<String> bodies = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                HttpUrl url = HttpUrl.parse(request.getRequestLine().split(" ")[1]);
                String path = url.encodedPath().replaceFirst("^/fnb/", "");
                synchronized (sent) {
                    sent.add(request.getMethod() + " " + path);
                    bodies.add(request.getBody().readUtf8());
                }
                if ("GET".equals(request.getMethod()) && path.equals("advanced/option")) {
                    String type = url.queryParameter("optionType");
                    String value = options.get(type);
                    return reply(value == null ? "null"
                            : "{\"optionId\":\"o-" + type + "\",\"optionType\":\"" + type + "\",\"optionValue\":\"" + value + "\"}");
                }
                if ("GET".equals(request.getMethod()))
                    return reply(lists.containsKey(path) ? lists.get(path) : "[]");
                return reply("\"new-id\"");
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        SolsaTiaApplication.notPermission = false;
        SolsaTiaApplication.permissions = new ArrayList<>();
        root = AboutFragment.newInstance("關於");
        activity.loadRootFragment(android.R.id.content, root);
        idle();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    private static MockResponse reply(String data) {
        return new MockResponse().setBody("{\"code\":200,\"message\":\"ok\",\"data\":" + data + "}");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the replies of the requests sent so far reach the screen. */
    private void awaitReplies(int requests) throws InterruptedException {
        for (int i = 0; i < 250 && server.getRequestCount() < requests; i++) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    private <T extends SupportFragment> T open(T screen) throws InterruptedException {
        root.start(screen);
        idle();
        awaitReplies(server.getRequestCount());
        return screen;
    }

    private static void type(SupportFragment screen, int id, String text) {
        ((EditText) screen.getView().findViewById(id)).setText(text);
    }

    private static void click(SupportFragment screen, int id) {
        screen.getView().findViewById(id).performClick();
        idle();
    }

    @Test
    public void discountEditorRefusesLongNamesAndSavesAPercentWithItsAmount() throws Exception {
        DiscountManagerFragment list = open(DiscountManagerFragment.newInstance("折扣管理"));
        awaitReplies(1);
        assertEquals("GET discount", sent.get(0));
        click(list, R.id.btn_to);
        EditDiscountFragment editor = activity.findFragment(EditDiscountFragment.class);
        assertTrue(editor.isSupportVisible());

        type(editor, R.id.edit_discount_name, "七個字的折扣名");
        click(editor, R.id.btn_save);
        assertEquals(activity.getString(R.string.pealse_enter_discount_name), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.getRequestCount());

        type(editor, R.id.edit_discount_name, "午餐八折");
        click(editor, R.id.cb_discount_percent);
        type(editor, R.id.edit_modify_percent, "80");
        assertEquals("20", ((TextView) editor.getView().findViewById(R.id.edit_modify_del_price)).getText().toString());
        click(editor, R.id.btn_save);
        awaitReplies(2);

        assertEquals("POST discount", sent.get(1));
        Map<?, ?> body = JSON.parseObject(bodies.get(1), Map.class);
        assertEquals("午餐八折", body.get("discountName"));
        assertEquals("-20", body.get("discountAmount"));
        assertEquals(1, body.get("discountType"));
        assertEquals(activity.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        // back on the list, which loads the discounts again
        assertFalse(editor.isAdded());
        assertTrue(list.isSupportVisible());
        awaitReplies(3);
        assertEquals("GET discount", sent.get(2));
    }

    @Test
    public void payTypeNamesAreLimitedToTenCharactersAndTheListReloadsAfterAnAdd() throws Exception {
        CustomizePayTypeListFragment list = open(CustomizePayTypeListFragment.newInstance("自訂付款方式"));
        awaitReplies(1);
        assertEquals("GET custompayway", sent.get(0));
        click(list, R.id.btn_to);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = (EditText) dialog.findViewById(R.id.edit_message);

        name.setText("十一個字的付款方式名稱");
        dialog.findViewById(R.id.btn_confirm).performClick();
        idle();
        assertEquals(activity.getString(R.string.pay_type_name_limit), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.getRequestCount());

        name.setText("十個字的付款方式名稱");
        dialog.findViewById(R.id.btn_confirm).performClick();
        awaitReplies(2);
        assertEquals("POST custompayway", sent.get(1));
        assertEquals("十個字的付款方式名稱", JSON.parseObject(bodies.get(1), Map.class).get("payName"));
        assertEquals(activity.getString(R.string.add_success), ShadowToast.getTextOfLatestToast());
        awaitReplies(3);
        assertEquals("GET custompayway", sent.get(2));
    }
}
