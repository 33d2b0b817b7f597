package com.rendatec.fnb.fragment.setting.invoice;

import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.fragment.qrcode.QRCodeCreateFragment;
import com.rendatec.fnb.model.entity.AccountVo;
import com.rendatec.fnb.util.PrefsUtils;
import com.umeshop.umeserver.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import me.yokeyword.fragmentation.SupportActivity;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.backend.PosBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The invoice print settings: four switches kept in the preferences and, as one three-digit value
 * (0 on), in the branch's "invoice_setting" option on the backend stand-in, reached through the
 * JVM's proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingInvoicePrintFragmentTest {
    private PosBackend backend;
    private ActivityController<SupportActivity> controller;
    private SupportActivity activity;
    private SettingInvoicePrintFragment screen;

    @Before
    public void setUp() throws Exception {
        backend = new PosBackend();
        backend.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        String login = "{\"merName\":\"goodfood\",\"braNo\":\"001\",\"userCode\":\"admin\",\"password\":\"123456\"}";
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(SolsaTiaApplication.SERVER_HOST + "login")
                .post(RequestBody.create(MediaType.parse("application/json"), login)).build()).execute()) {
            SolsaTiaApplication.setAccount(JSON.parseObject(response.body().string(), AccountVo.class));
        }
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        backend.shutdown();
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until the backend has had this many requests in all, then lets their answers land. */
    private void awaitRequests(int count) throws InterruptedException {
        for (int i = 0; i < 250 && backend.server().getRequestCount() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        idle();
    }

    /** Whether the three invoice switches come to show these states (need, print, detail) within a few seconds. */
    private boolean shows(boolean need, boolean print, boolean detail) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            if (on(R.id.iv_need_invoice) == need && on(R.id.iv_print_invoice) == print && on(R.id.iv_print_invoice_detail) == detail) {
                return true;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return false;
    }

    /** Opens the screen over a root screen, in a new activity (a new run of the app). */
    private void open() throws InterruptedException {
        controller = Robolectric.buildActivity(SupportActivity.class).setup();
        activity = controller.get();
        activity.loadRootFragment(android.R.id.content, QRCodeCreateFragment.newInstance("root"));
        idle();
        screen = SettingInvoicePrintFragment.newInstance("發票列印設定");
        activity.findFragment(QRCodeCreateFragment.class).start(screen);
        idle();
    }

    private void tap(int row) throws InterruptedException {
        screen.getView().findViewById(row).performClick();
        idle();
    }

    private boolean on(int switchId) {
        return screen.getView().findViewById(switchId).isSelected();
    }

    @Test
    public void switchesAreSavedAsTheBranchOptionAndReadBack() throws Exception {
        open();
        awaitRequests(2);
        assertTrue(on(R.id.iv_need_invoice) && on(R.id.iv_print_invoice) && on(R.id.iv_print_invoice_detail));
        tap(R.id.view_print_invoice_detail);
        // leaving the app (paused) saves
        controller.pause();
        awaitRequests(3);
        assertEquals(1, PrefsUtils.getInt2("print_invoice_detail", 0));

        // another device of the branch has nothing stored locally and reads the saved option back
        PrefsUtils.remove("print_invoice_detail");
        open();
        awaitRequests(4);
        assertTrue(shows(true, true, false));
        tap(R.id.view_need_invoice);
        controller.pause();
        awaitRequests(5);

        PrefsUtils.remove("need_invoice");
        PrefsUtils.remove("print_invoice");
        PrefsUtils.remove("print_invoice_detail");
        open();
        awaitRequests(6);
        assertTrue(shows(false, false, false));
    }

    @Test
    public void printingNeedsTheSwitchAboveIt() throws Exception {
        open();
        tap(R.id.view_need_invoice);
        tap(R.id.view_print_invoice);
        assertEquals(activity.getString(R.string.invoice_not_open_can_not_print), ShadowToast.getTextOfLatestToast());
        assertFalse(on(R.id.iv_print_invoice));

        tap(R.id.view_need_invoice);
        assertTrue(on(R.id.iv_print_invoice) && on(R.id.iv_print_invoice_detail));
        tap(R.id.view_print_invoice);
        assertFalse(on(R.id.iv_print_invoice_detail));
        tap(R.id.view_print_invoice_detail);
        assertEquals(activity.getString(R.string.invoice_not_open_not_print_can_not_print_detail), ShadowToast.getTextOfLatestToast());
        assertFalse(on(R.id.iv_print_invoice_detail));
    }
}
