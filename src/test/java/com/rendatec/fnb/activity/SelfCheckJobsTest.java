/*
 * Tests of AutoCheckActivity run from the settings tab. selfCheck opens it, drives its looper
 * until the header says finished, and returns each row's name and result. Which local servers run
 * decides the outcome: a NetworkPrinter on 9100 and a PayTerminal on 8080 make the device rows
 * succeed, leaving both off makes those rows fail, and a stopped backend fails its own rows.
 * problems() reads the problem list from the dialog that the finished message's link opens.
 */
package com.rendatec.fnb.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.rendatec.fnb.FromStartTest;
import com.rendatec.fnb.adapter.AutoCheckItemAdapter;
import com.rendatec.fnb.fragment.setting.SettingDeviceFragment;
import com.rendatec.fnb.fragment.setting.SettingMainFragment;
import com.rendatec.fnb.util.PrefsUtils;
import com.umeshop.umeserver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.payterminal.PayTerminal;
import standin.printer.NetworkPrinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device self-check (設定 → 設備設定 → 自動檢測) from the program's start: the backend's lists,
 * the printers it names (at port 9100, where the network printer stand-in listens) and the pay
 * terminal at the pay IP (port 8080), each check's result shown in a row.
 */
public class SelfCheckJobsTest extends FromStartTest {
    /**
     * Names of the rows that ask the backend.
     */
    private static final String[] BACKEND_CHECKS = {"方案權限", "使用者權限", "桌位列表", "商品列表", "訂單列表", "訂單明細", "服務費", "座位費", "優惠列表"};
    private static final String[] PRINTERS = {"收銀印表機", "廚房印表機", "標籤機"};
    /**
     * Set by selfCheck and read by problems, which must therefore come after it.
     */
    private AutoCheckActivity check;

    /** Opens the self-check from the settings tab, with the pay IP set there, and lets it run to its end. */
    private Map<String, String> selfCheck() throws Exception {
        PrefsUtils.putValue("IPADDRESS", "127.0.0.1");
        tab(R.id.btnHomeSetting);
        // The settings page is a child fragment of MainFragment, found by its class name as the
        // tag.
        tap(mainFragment().getChildFragmentManager().findFragmentByTag(SettingMainFragment.class.getName()).getView().findViewById(R.id.ci_1));
        tap(awaitPage(SettingDeviceFragment.class).getView().findViewById(R.id.ci_to_auto_check));
        // AutoCheckActivity is only recorded as started, so the test builds it from that intent.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AutoCheckActivity.class.getName(), started.getComponent().getClassName());
        check = Robolectric.buildActivity(AutoCheckActivity.class, started).setup().get();
        TextView done = (TextView) check.findViewById(R.id.tv_right_lable);
        // the push check waits up to 8 s for its answer
        for (int i = 0; i < 100 && !check.getString(R.string.finish).contentEquals(done.getText()); i++) {
            idle();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertEquals(check.getString(R.string.finish), done.getText().toString());
        RecyclerView rows = (RecyclerView) check.findViewById(R.id.recycler);
        Map<String, String> results = new LinkedHashMap<>();
        // The adapter's data gives the raw results, and the LinkedHashMap keeps them in row order.
        for (Object row : ((AutoCheckItemAdapter) rows.getAdapter()).getData()) {
            results.put(((AutoCheckActivity.AutoCheckEvent) row).checkItemName, ((AutoCheckActivity.AutoCheckEvent) row).checkDataResult);
        }
        assertTrue(texts(rows).startsWith("方案權限\n"));
        return results;
    }

    /** Taps the end of the finished message, and gives the problems the dialog it opens lists. */
    private String problems() {
        // The first clickable span in the finished message opens the dialog that lists the
        // problems, one name, tab and result per line.
        TextView info = (TextView) check.findViewById(R.id.tv_check_info);
        ((Spanned) info.getText()).getSpans(0, info.length(), ClickableSpan.class)[0].onClick(info);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString();
    }

    @Test
    public void theSelfCheckShowsEachCheckAgainstTheStandIns() throws Exception {
        PayTerminal terminal = new PayTerminal();
        terminal.start(8080);
        // Try-with-resources closes the printer, and finally stops the terminal even when an
        // assert fails.
        try (NetworkPrinter ignored = new NetworkPrinter(9100)) {
            Map<String, String> results = selfCheck();
            for (String backendCheck : BACKEND_CHECKS) {
                assertEquals(backendCheck, "正常", results.get(backendCheck));
            }
            assertEquals("正常", results.get("印表機列表"));
            assertEquals("正常", results.get("列印單設定"));
            for (String name : PRINTERS) {
                assertEquals(name, "連線成功", results.get(name + "(127.0.0.1)連線檢測"));
            }
            assertEquals("正常", results.get("刷卡機IP設定"));
            assertEquals("正常", results.get("刷卡機(127.0.0.1:8080)連線檢測"));
        } finally {
            terminal.shutdown();
        }
    }

    // Failing checks: what is off is shown in its row and listed as a problem.

    @Test
    public void printersAndAPayTerminalThatAreOffFailTheirChecks() throws Exception {
        Map<String, String> results = selfCheck();
        assertEquals("正常", results.get("優惠列表"));
        for (String name : PRINTERS) {
            assertEquals(name, "連線失敗", results.get(name + "(127.0.0.1)連線檢測"));
        }
        assertEquals("請求失敗", results.get("刷卡機(127.0.0.1:8080)連線檢測"));
        String problems = problems();
        // Each failed device is listed with a tab before its result, and the terminal comes last;
        // with the backend reachable, the unstable-network note is left out.
        assertTrue(problems, problems.contains("\n收銀印表機(127.0.0.1)\t連線失敗\n廚房印表機(127.0.0.1)\t連線失敗\n標籤機(127.0.0.1)\t連線失敗")
                && problems.endsWith("\n刷卡機(127.0.0.1:8080)\t連線失敗") && !problems.contains("網路不穩定"));
    }

    @Test
    public void withTheBackendOffEachOfItsChecksFailsAndTheNetworkIsCalledUnstable() throws Exception {
        // The backend stops before the check starts; stopStandIns still shuts it down again after
        // the test.
        backend.shutdown();
        Map<String, String> results = selfCheck();
        for (String backendCheck : BACKEND_CHECKS) {
            // With no order list fetched, the order details row reports that there is no order to
            // check, instead of a failed request.
            String expected = "訂單明細".equals(backendCheck) ? "沒有訂單可檢測" : "請求失敗";
            assertEquals(backendCheck, expected, results.get(backendCheck));
        }
        assertEquals("請求失敗", results.get("印表機列表"));
        assertTrue(problems().contains(check.getString(R.string.auto_check_result_network_unstable)));
    }
}
