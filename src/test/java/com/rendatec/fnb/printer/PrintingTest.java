package com.rendatec.fnb.printer;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.fragment.check.DailyCheckFragment;
import com.rendatec.fnb.fragment.foods.FoodOrderPreviewFragment;
import com.rendatec.fnb.fragment.foods.PayFinishFragment;
import com.rendatec.fnb.fragment.foods.SaleFoodFragment;
import com.rendatec.fnb.fragment.foods.SellingTest;
import com.rendatec.fnb.fragment.order.OrderDetailFragment;
import com.rendatec.fnb.fragment.report.ChangeShiftsFragment;
import com.rendatec.fnb.fragment.setting.SettingDeviceFragment;
import com.rendatec.fnb.fragment.setting.SettingMainFragment;
import com.rendatec.fnb.fragment.setting.printer.ManagePrinterFragment;
import com.rendatec.fnb.fragment.setting.printer.PrinterLocationSettingFragment;
import com.rendatec.fnb.fragment.setting.printer.childs.LabelPrinterFragment;
import com.rendatec.fnb.util.NetworkUtils;
import com.rendatec.fnb.view.wheelview.WheelView;
import com.solsatia.printer_cmd.IPrinterStringUtils;
import com.umeshop.umeserver.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.Proxy;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.printer.NetworkPrinter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Printing from the main screen on the network printer stand-in: a paid order's receipt and kitchen
 * ticket, an order printed from its detail, kitchen tickets split by the categories of each kitchen
 * printer, labels on the label printer, the cash box opened for a cash payment, and the shift
 * handover and daily check slips of the 報表 tab on the cash printer. The printer
 * listens on this device's own LAN address at port 9100, where the printer settings screens point
 * the branch's printers, as the print code only prints to printers on the device's LAN; the device
 * is made the branch's print device in 設備設定. Then the rules: a printer that is off leaves the
 * order unprinted, to print from its detail; another device, and the cash box option off, send the
 * printer nothing.
 */
public class PrintingTest extends SellingTest {
    private static final String ESC_POS_CUT = "\u001dVB\u0000";
    private static final String STAR_CUT = "\u001bd\u0003";
    private String address;
    private NetworkPrinter printer;

    @After
    public void switchPrinterOff() throws Exception {
        if (printer != null)
            printer.close();
    }

    /**
     * Switches the printer on at this device's LAN address; in 設定 → 設備設定 makes this device the
     * print device or leaves the one the branch has, turns the cash box option off or leaves it on,
     * and points the branch's printers at that address.
     */
    private void setUpPrinting(boolean printDevice, boolean cashBox) throws Exception {
        address = NetworkUtils.getLocalIp(main);
        assertFalse("this machine has a LAN address", address.isEmpty());
        printer = new NetworkPrinter(address, 9100);
        SettingDeviceFragment device = deviceSettings();
        if (printDevice)
            tap(device.getView().findViewById(R.id.view_content));
        if (!cashBox)
            tap(device.getView().findViewById(R.id.view_open_cash_box_by_self));
        pointPrinters(device, address, 3);
    }

    /** 設定 → 設備設定. */
    private SettingDeviceFragment deviceSettings() throws Exception {
        tab(R.id.btnHomeSetting);
        tap(mainFragment().getChildFragmentManager().findFragmentByTag(SettingMainFragment.class.getName()).getView().findViewById(R.id.ci_1));
        return awaitPage(SettingDeviceFragment.class);
    }

    /** Opens a chooser row and turns its dialog's wheel to this entry, then confirms it. */
    private static void choose(View row, int index) throws InterruptedException {
        tap(row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.wv_list)).setCurrentItem(index);
        tap(dialog.findViewById(R.id.btn_confirm));
    }

    /**
     * Saves a print location on the backend stand-in as the printer screens send it: its categories
     * are chosen there from GET category, which another area serves.
     */
    private void saveLocation(String method, String json) throws Exception {
        Request request = new Request.Builder().url("http://127.0.0.1:" + backend.port() + "/fnb/printmanager")
                .header("token", SolsaTiaApplication.getAccount().data.token)
                .method(method, RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = new OkHttpClient.Builder().proxy(Proxy.NO_PROXY).build().newCall(request).execute()) {
            assertTrue(response.body().string().contains("\"code\":200"));
        }
    }

    /** Sells these dishes at table A3 from the sale tab: the order's detail shows with its pay dialog open. */
    private void soldAtA3(String... dishes) throws Exception {
        SaleFoodFragment sale = saleTab();
        for (String dish : dishes) {
            add(sale, dish, 1);
        }
        tap(sale.getView().findViewById(R.id.tv_sale_pay));
        FoodOrderPreviewFragment preview = awaitPage(FoodOrderPreviewFragment.class);
        choose(preview.getView().findViewById(R.id.common_item_desktop_number), 3);
        tap(preview.getView().findViewById(R.id.btn_submit_order));
        awaitPage(OrderDetailFragment.class);
    }

    /** Pays the sold order in cash, the amount due: the pay finish screen shows. */
    private void payInCash() throws Exception {
        tap(payBy("現金").getView().findViewById(R.id.btn_confirm));
        awaitPage(PayFinishFragment.class);
    }

    /** Back from the pay finish screen to the order's detail; taps its print button. */
    private void printFromTheDetail() throws Exception {
        main.onBackPressed();
        OrderDetailFragment detail = awaitPage(OrderDetailFragment.class);
        tap(detail.getView().findViewById(R.id.tv_print));
    }

    /** Waits until the stand-in holds the last order as printed and the printer has this many slips. */
    private List<String> awaitPrinted(int slips) throws Exception {
        assertTrue("the order is marked printed", await(() -> lastOrder().getIntValue("printStatus") == 1));
        assertTrue(await(() -> slips().size() >= slips));
        return slips();
    }

    /** What the printer received, as text in the app's printer charset, one printed slip a string (cut to cut). */
    private List<String> slips() {
        String text = new String(printer.received(), Charset.forName(IPrinterStringUtils.CHARSET_NAME));
        List<String> slips = new ArrayList<>(Arrays.asList(text.split(ESC_POS_CUT + "|" + STAR_CUT, -1)));
        slips.remove(slips.size() - 1);
        return slips;
    }

    private static String slipOf(List<String> slips, String printerName) {
        for (String slip : slips) {
            if (slip.contains(printerName))
                return slip;
        }
        throw new AssertionError("no slip of " + printerName + " in " + slips);
    }

    /** Lets the print queue move on to its next order (it waits a moment after each). */
    private static void nextPrint() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private static void assertLine(String slip, String line) {
        assertTrue(slip, slip.matches("(?s).*" + line + "\n.*"));
    }

    @Test
    public void aPaidOrdersReceiptAndKitchenTicketReachThePrinter() throws Exception {
        setUpPrinting(true, true);
        soldAtA3("牛肉麵/小辣", "珍珠奶茶");
        payInCash();

        List<String> slips = awaitPrinted(2);
        assertEquals(2, slips.size());
        String receipt = slips.get(0);
        assertTrue(receipt, receipt.contains("已結帳"));
        assertTrue(receipt, receipt.contains("桌號：A3"));
        assertLine(receipt, "牛肉麵\\(小辣\\) +1 +180");
        assertLine(receipt, "珍珠奶茶 +1 +60");
        assertLine(receipt, "服務費 +24");
        assertLine(receipt, "總計 +264");
        assertLine(receipt, "實收 +現金 264");
        String ticket = slips.get(1);
        assertTrue(ticket, ticket.contains("桌號：A3"));
        assertTrue(ticket, ticket.matches("(?s).*\\[ ]牛肉麵 +1\n.*\\[ ]珍珠奶茶 +1\n.*廚房總單.*"));
        assertEquals("11", lastOrder().getString("printDeviceStatus"));
    }

    @Test
    public void theOrderDetailPrintsThePaidOrdersReceiptAgain() throws Exception {
        setUpPrinting(true, true);
        soldAtA3("滷肉飯");
        payInCash();
        awaitPrinted(2);
        nextPrint();

        printFromTheDetail();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("此訂單已列印，是否重新列印？"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        // The slips to print again: the receipt, as offered.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        assertTrue(await(() -> slips().size() == 3));
        String receipt = slips().get(2);
        assertTrue(receipt, receipt.contains("已結帳(重印)"));
        assertTrue(receipt, receipt.contains("桌號：A3"));
        assertLine(receipt, "滷肉飯 +1 +45");
        assertLine(receipt, "總計 +50");
    }

    @Test
    public void kitchenTicketsAreSplitByTheCategoriesEachKitchenPrinterTakes() throws Exception {
        saveLocation("POST", "{\"deviceType\":3,\"deviceId\":\"PD02\",\"isOpen\":1,\"printBillsName\":\"熱炒\",\"printQuantity\":1,"
                + "\"printType\":0,\"printDeviceForm\":0,\"productCategoryIds\":\"C01,C02\"}");
        saveLocation("POST", "{\"deviceType\":4,\"deviceId\":\"PD02\",\"isOpen\":1,\"printBillsName\":\"飲料吧\",\"printQuantity\":1,"
                + "\"printType\":0,\"printDeviceForm\":0,\"productCategoryIds\":\"C03\"}");
        setUpPrinting(true, true);
        soldAtA3("牛肉麵/小辣", "燙青菜", "珍珠奶茶");
        payInCash();

        List<String> slips = awaitPrinted(4);
        String hot = slipOf(slips, "熱炒");
        assertTrue(hot, hot.matches("(?s).*\\[ ]牛肉麵 +1\n.*\\[ ]燙青菜 +1\n.*") && !hot.contains("珍珠奶茶"));
        String drinks = slipOf(slips, "飲料吧");
        assertTrue(drinks, drinks.matches("(?s).*\\[ ]珍珠奶茶 +1\n.*") && !drinks.contains("牛肉麵") && !drinks.contains("燙青菜"));
        // The whole order goes to the main kitchen, after the buzzer the branch's kitchen sound asks for.
        assertTrue(slipOf(slips, "廚房總單").matches("(?s)\u001b@\u001b\u001d\u0019\u0011.*牛肉麵.*燙青菜.*珍珠奶茶.*"));
    }

    @Test
    public void labelsPrintOnePerServingOnTheLabelPrinter() throws Exception {
        deviceSettings();
        tap(top().getView().findViewById(R.id.ci_1));
        tap(awaitPage(ManagePrinterFragment.class).getView().findViewById(R.id.ci_2));
        tap(awaitPage(PrinterLocationSettingFragment.class).getView().findViewById(R.id.btn_to_label));
        LabelPrinterFragment labels = awaitPage(LabelPrinterFragment.class);
        ((EditText) labels.getView().findViewById(R.id.edit_cash_name)).setText("杯貼");
        tap(labels.getView().findViewById(R.id.view_open));
        choose(labels.getView().findViewById(R.id.ci_ip_choose), 0);
        choose(labels.getView().findViewById(R.id.ci_label_format_choose), 3);
        ((Toolbar) labels.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_save, 0);
        awaitPage(PrinterLocationSettingFragment.class);
        saveLocation("PUT", "{\"managerId\":\"" + backend.held("printers").getJSONObject(2).getString("managerId")
                + "\",\"deviceId\":\"PD03\",\"printBillsName\":\"杯貼\",\"productCategoryIds\":\"C03\"}");
        backToMainScreen();
        setUpPrinting(true, true);
        soldAtA3("珍珠奶茶", "珍珠奶茶", "牛肉麵/小辣");
        payInCash();

        awaitPrinted(2);
        // TSPL: the label size saved, then a label a cup of milk tea.
        assertTrue(await(() -> new String(printer.received(), StandardCharsets.ISO_8859_1).endsWith("PRINT 1,1\r\n")));
        String tspl = new String(printer.received(), StandardCharsets.ISO_8859_1);
        tspl = tspl.substring(tspl.indexOf("SIZE "));
        assertTrue(tspl.startsWith("SIZE 50 mm,30 mm\r\n"));
        assertEquals(2, tspl.split("\r\nCLS\r\n", -1).length - 1);
        assertEquals(2, tspl.split("\r\nPRINT 1,1\r\n", -1).length - 1);
    }

    @Test
    public void theCashBoxOpensWhenACashPaymentStarts() throws Exception {
        setUpPrinting(true, true);
        soldAtA3("滷肉飯");
        payBy("現金");
        // ESC @, then ESC p 0 254 254: the pulse on the drawer pin.
        assertTrue(await(() -> printer.received().length >= 7));
        assertArrayEquals(new byte[]{0x1B, 0x40, 0x1B, 0x70, 0x30, (byte) 0xFE, (byte) 0xFE}, printer.received());
    }

    @Test
    public void aPrinterThatIsOffLeavesTheOrderToPrintFromItsDetail() throws Exception {
        setUpPrinting(true, true);
        printer.close();
        soldAtA3("滷肉飯");
        payInCash();
        assertTrue(await(() -> ShadowToast.showedToast("列印失敗")));
        JSONObject order = lastOrder();
        assertEquals(0, order.getIntValue("printStatus"));
        assertEquals("00", order.getString("printDeviceStatus"));
        assertFalse("the order is released", order.containsKey("printingOn"));

        printer = new NetworkPrinter(address, 9100);
        nextPrint();
        printFromTheDetail();
        List<String> slips = awaitPrinted(2);
        assertLine(slips.get(0), "滷肉飯 +1 +45");
        assertTrue(slips.get(1).contains("廚房總單"));
    }

    @Test
    public void aDeviceThatIsNotThePrintDeviceWithTheCashBoxOptionOffSendsNothing() throws Exception {
        setUpPrinting(false, false);
        soldAtA3("滷肉飯");
        payInCash();
        idle();
        idle();
        assertEquals(0, printer.connections());
        assertEquals(0, lastOrder().getIntValue("printStatus"));
    }

    /** Pays a sale at A3 on a device that prints no orders, then opens an item of the 報表 tab. */
    private void paidThenReport(int item, String dish) throws Exception {
        setUpPrinting(false, false);
        soldAtA3(dish);
        payInCash();
        backToMainScreen();
        tab(R.id.btnHomeReportList);
        tap(mainFragment().getView().findViewById(item));
    }

    private static String shown(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void theShiftHandoverSlipReachesTheCashPrinterBeforeTheShiftIsHandedOver() throws Exception {
        paidThenReport(R.id.ci_jiaojieban, "牛肉麵/小辣");
        ChangeShiftsFragment shift = awaitPage(ChangeShiftsFragment.class);
        assertTrue(await(() -> "198".equals(shown(shift, R.id.tv_changeshift_total_saleMoney))));
        tap(shift.getView().findViewById(R.id.btn_changeshift_exit));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        assertTrue(await(() -> slips().size() == 1));
        String slip = slips().get(0);
        assertTrue(slip, slip.contains("交接班"));
        assertLine(slip, "訂單數 +1");
        assertLine(slip, "營業額 +198");
        assertLine(slip, "內用 +198");
        assertTrue(slip, slip.contains("現金:198"));
        assertTrue(await(main::isFinishing));
        assertEquals(198, backend.held("changeRecords").getJSONObject(0).getDoubleValue("orderAmountQuantity"), 0);
    }

    @Test
    public void theDailyCheckIsSavedThenItsSlipReachesTheCashPrinter() throws Exception {
        paidThenReport(R.id.ci_rijie, "滷肉飯");
        DailyCheckFragment check = awaitPage(DailyCheckFragment.class);
        assertTrue(await(() -> "50".equals(shown(check, R.id.tv_all)) && "50".equals(shown(check, R.id.tv_sale_submit))));
        tap(check.getView().findViewById(R.id.btn_print));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_print));
        assertTrue(await(() -> slips().size() == 1));
        String slip = slips().get(0);
        assertTrue(slip, slip.contains("日結對帳單"));
        assertTrue(slip, slip.matches("(?s).*單數:1.*現金:50 .*單均消費：50\n.*"));
        assertTrue(slip, slip.matches("(?s).*合計\n折扣總額 +0\n內用營業額 +50\n外帶營業額 +0\n營業額 +50\n現金收入 +50\n其他收入 +0\n.*"));
        assertTrue(await(main::isFinishing));
        assertEquals(50, backend.held("dayChecks").getJSONObject(0).getDoubleValue("receiveAmount"), 0);
    }
}
