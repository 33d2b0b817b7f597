package com.rendatec.fnb.fragment.setting.test;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rendatec.fnb.FromStartTest;
import com.rendatec.fnb.fragment.setting.SettingMainFragment;
import com.rendatec.fnb.printer.PrinterFragment;
import com.rendatec.fnb.printer.PrinterSearchFragment;
import com.rendatec.fnb.printer.label.LabelBuilder;
import com.rendatec.fnb.view.CommonItem;
import com.rendatec.fnb.view.wheelview.WheelView;
import com.solsatia.printer_cmd.IPrinterStringUtils;
import com.umeshop.umeserver.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.nio.charset.Charset;

import standin.printer.NetworkPrinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The printer checks of the test page (five taps on the settings tab's title): the connection
 * check tries each printer the backend stand-in lists, the printer search scans the device's
 * network, and the print check prints the latest order on its printers, all on the printers' port
 * 9100, where the network printer stand-in listens.
 */
public class PrinterTestPageTest extends FromStartTest {
    private static final int PRINTER_PORT = 9100;

    /** Settings tab, five taps on its title, then one row of the test page. */
    private void openTestPage(int row) throws Exception {
        tab(R.id.btnHomeSetting);
        SettingMainFragment settings = (SettingMainFragment) mainFragment().getChildFragmentManager()
                .findFragmentByTag(SettingMainFragment.class.getName());
        // Five clicks on the toolbar open the test page; with fewer, TestMainFragment never shows
        // and awaitPage keeps waiting.
        for (int i = 0; i < 5; i++) {
            settings.getView().findViewById(R.id.toolbar).performClick();
        }
        tap(awaitPage(TestMainFragment.class).getView().findViewById(row));
    }

    /** The printers' names on the connection check, each with the result of its try, once all are tried. */
    private String checkedNames() throws Exception {
        RecyclerView list = (RecyclerView) awaitPage(TestInterCheckFragment.class).getView().findViewById(R.id.recycler_view);
        // Splitting on "耗时" gives four pieces only once the text holds three of them, one result
        // per printer, so the names are read after every try has finished.
        assertTrue(await(() -> list.getAdapter().getItemCount() == 3
                && texts(list).split("耗时").length == 4));
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            names.append(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_printer_name))
                    .getText().toString().replaceAll("：.*S\\)", ")")).append('\n');
        }
        return names.toString();
    }

    @Test
    public void theConnectionCheckReachesThePrinterAtEachSavedAddress() throws Exception {
        try (NetworkPrinter printer = new NetworkPrinter(PRINTER_PORT)) {
            openTestPage(R.id.ci_2);
            assertEquals("收銀印表機 (成功，耗时)\n廚房印表機 (成功，耗时)\n標籤機 (成功，耗时)\n", checkedNames());
            // One connection per listed printer, and all three reach the same port.
            assertEquals(3, printer.connections());
        }
    }

    @Test
    public void aPrinterThatIsOffFailsTheConnectionCheck() throws Exception {
        openTestPage(R.id.ci_2);
        assertEquals("收銀印表機 (失败！！耗时)\n廚房印表機 (失败！！耗时)\n標籤機 (失败！！耗时)\n", checkedNames());
    }

    @Test
    public void theSearchFindsThePrinterOnTheDevicesNetwork() throws Exception {
        // The device is on the loopback network; the printer answers at one address of it.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.5"));
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        try (NetworkPrinter printer = new NetworkPrinter("127.0.0.20", PRINTER_PORT)) {
            openTestPage(R.id.ci_1);
            RecyclerView found = (RecyclerView) awaitPage(PrinterSearchFragment.class).getView().findViewById(R.id.rv_search_result);
            assertTrue(await(() -> found.getAdapter().getItemCount() > 0));
            assertEquals("127.0.0.20\n", texts(found));
            assertEquals(1, printer.connections());
        }
    }

    private String labelSize() throws Exception {
        return ((CommonItem) awaitPage(TestMainFragment.class).getView().findViewById(R.id.ci_5)).getValue();
    }

    @Test
    public void theLabelSizeChosenOnTheTestPageIsKeptForTheNextStart() throws Exception {
        openTestPage(R.id.ci_5);
        Dialog sizes = ShadowDialog.getLatestDialog();
        ((WheelView) sizes.findViewById(R.id.wv_list)).setCurrentItem(4);
        tap(sizes.findViewById(R.id.btn_confirm));
        assertEquals("5mm", labelSize());

        // a new start: the app's statics begin again, the main screen reads the size kept
        LabelBuilder.copies = 2;
        logInAndOpenMain("admin", "123456");
        openTestPage(R.id.ci_5);
        assertEquals("5mm", labelSize());
        assertEquals(5, LabelBuilder.copies);
    }

    @Test
    public void thePrintCheckPrintsTheLatestOrdersBillAndKitchenTicket() throws Exception {
        try (NetworkPrinter printer = new NetworkPrinter(PRINTER_PORT)) {
            openTestPage(R.id.ci_3);
            View page = awaitPage(PrinterFragment.class).getView();
            tap(page.findViewById(R.id.btnHomeSaleFood));
            // The bill is recognised by its line for two 滷肉飯 at 90, the total 143 and the order
            // number; (?s) lets .* run across the slip's newlines.
            assertTrue(await(() -> printed(printer).matches("(?s).*滷肉飯 +2 +90\n.*總計 +143.*訂單編號：202406150002.*")));
            tap(page.findViewById(R.id.btnHomeFoodType));
            // The whole received stream is matched, so the bill printed before the kitchen ticket
            // does not get in the way.
            assertTrue(await(() -> printed(printer).matches("(?s).*\\[ ]滷肉飯 +2\n.*\\[ ]燙青菜 +1\n.*廚房總單.*")));
        }
    }

    private static String printed(NetworkPrinter printer) {
        // Decodes with the charset the printer commands use, so the Chinese text compares as
        // written.
        return new String(printer.received(), Charset.forName(IPrinterStringUtils.CHARSET_NAME));
    }
}
