/*
 * Exercises orders that customers place from table QR codes, which the backend announces over the
 * order websocket. A branch that eats first must confirm each order from the waiting tab before it
 * prints. Other branches have the print device print the order at once, or list it on the
 * unprinted tab when this device does not print. printHere starts a network printer on this
 * device's LAN address and points the cash and main kitchen printers at it. Each test then checks
 * the backend's order fields and the bytes the printer received. The printer is closed after every
 * test so the next one can bind the port again.
 */
package com.rendatec.fnb.push;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.google.firebase.messaging.RemoteMessage;
import com.rendatec.fnb.fragment.msg.MessageFragment;
import com.rendatec.fnb.fragment.order.OrderDetailFragment;
import com.rendatec.fnb.fragment.setting.SettingDeviceFragment;
import com.rendatec.fnb.fragment.setting.SettingSystemFragment;
import com.rendatec.fnb.util.NetworkUtils;
import com.solsatia.printer_cmd.IPrinterStringUtils;
import com.umeshop.umeserver.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import standin.printer.NetworkPrinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The customers' orders from the table QR codes (the backend stand-in's orderFromTable) noticed
 * over the order websocket: a branch that eats first confirms them from the messages' waiting
 * orders, others have them printed at once by the print device; the unprinted orders' tab. The
 * printer stand-in listens on this device's LAN address, where the printers are pointed in the
 * printer settings, as the print code prints to printers on the device's LAN only.
 */
public class OrderNoticeJobsTest extends OrderSocketTest {
    /**
     * The network printer listening on address at port 9100; it stays null in tests that never
     * call printHere.
     */
    private NetworkPrinter printer;
    private String address;

    @After
    public void switchPrinterOff() throws Exception {
        if (printer != null)
            printer.close();
    }

    /**
     * Switches the printer on at this device's LAN address; in 設定 → 設備設定 makes this device the
     * print device and points the cash and main kitchen printers at that address.
     */
    private void printHere() throws Exception {
        // The printer has to sit on the device's LAN address rather than loopback, because the
        // print code only prints to printers on that LAN.
        address = NetworkUtils.getLocalIp(main);
        printer = new NetworkPrinter(address, 9100);
        tab(R.id.btnHomeSetting);
        tap(mainFragment().getView().findViewById(R.id.ci_1));
        SettingDeviceFragment device = awaitPage(SettingDeviceFragment.class);
        tap(device.getView().findViewById(R.id.view_content));
        // Tapping view_content makes this device the print device; pointPrinters then sets the
        // first two printers to the listening address.
        pointPrinters(device, address, 2);
    }

    /** 設定 → 系統設定 → 先吃後付: the shop eats first and confirms its customers' orders. */
    private void eatFirst() throws Exception {
        tab(R.id.btnHomeSetting);
        tap(mainFragment().getView().findViewById(R.id.ci_3));
        // The eat-first row is tapped once from the default state, then the test returns to the
        // main screen so later taps start from there.
        tap(awaitPage(SettingSystemFragment.class).getView().findViewById(R.id.view_eat_first));
        backToMainScreen();
    }

    /** The bell: the messages, on the tab at this position (1 unprinted orders, 2 waiting ones); the tab's list. */
    private RecyclerView messages(int tab) throws Exception {
        tap(mainFragment().getView().findViewById(R.id.view_message));
        MessageFragment messages = awaitPage(MessageFragment.class);
        ((TabLayout) messages.getView().findViewById(R.id.msg_layout)).getTabAt(tab).select();
        idle();
        Fragment page = messages.getChildFragmentManager().getFragments().get(tab);
        return (RecyclerView) page.getView().findViewById(R.id.rv_service);
    }

    private boolean lists(RecyclerView list, String orderId) {
        // Rows label orders as "訂單號：" followed by the id, so this matches one order only.
        return texts(list).contains("訂單號：" + orderId);
    }

    private JSONObject order(String orderId) {
        for (Object o : backend.held("orders")) {
            if (orderId.equals(((JSONObject) o).getString("orderId")))
                return (JSONObject) o;
        }
        // Fails with the missing id instead of returning null, so a lookup of an order the backend
        // never stored reads plainly in the failure.
        throw new AssertionError("no order " + orderId);
    }

    private String printed() {
        // Decodes the received bytes with the print code's own charset, so the Chinese item names
        // can be compared as text.
        return new String(printer.received(), Charset.forName(IPrinterStringUtils.CHARSET_NAME));
    }

    @Test
    public void aCustomersOrderIsNotedListedToConfirmAndPrintedOnceConfirmed() throws Exception {
        printHere();
        eatFirst();
        // Returns the notice's fields; orderId identifies the order in the backend and on the
        // screen.
        String orderId = backend.notices().orderFromTable("A3", "牛肉麵", "珍珠奶茶").get("orderId");

        assertTrue(await(() -> "有新訂單待確認".equals(shownNote())));
        RecyclerView waiting = messages(2);
        assertTrue(await(() -> lists(waiting, orderId)));
        tap(rowWith(waiting, orderId));
        OrderDetailFragment detail = awaitPage(OrderDetailFragment.class);
        // The detail loads asynchronously, so the submit button is awaited before it is tapped.
        assertTrue(await(() -> detail.getView().findViewById(R.id.btn_submit_order).isShown()));
        tap(detail.getView().findViewById(R.id.btn_submit_order));

        // Confirming prints the order: printStatus becomes 1 and the backend records orderStatus
        // "confirm".
        assertTrue(await(() -> order(orderId).getIntValue("printStatus") == 1));
        assertEquals("confirm", order(orderId).getString("orderStatus"));
        String slips = printed();
        // (?s) lets "." cross newlines. First come the lines with table A3, then each dish with
        // quantity 1 and its price (180 and 60). After them come each dish behind an empty "[ ]"
        // box with its quantity, in that order, as both printers print to the same address.
        assertTrue(slips, slips.matches("(?s).*桌號：A3.*牛肉麵 +1 +180\n.*珍珠奶茶 +1 +60\n.*\\[ ]牛肉麵 +1\n.*\\[ ]珍珠奶茶 +1\n.*"));
        main.onBackPressed();
        awaitPage(MessageFragment.class);
        // Once confirmed, the order leaves the waiting list when the message page shows again.
        assertTrue(await(() -> !lists(waiting, orderId)));
    }

    @Test
    public void theUnprintedTabListsANewOrderThatThisDeviceDoesNotPrintAndMarksItNotToPrint() throws Exception {
        // Without printHere this device is not the print device, so nothing prints the order.
        String orderId = backend.notices().orderFromTable("A3", "滷肉飯", "燙青菜").get("orderId");
        // The push log shows the notice was processed before the tab is opened.
        assertTrue(await(() -> backend.held("pushLogs").size() == 1));

        RecyclerView unprinted = messages(1);
        assertTrue(await(() -> lists(unprinted, orderId)));
        // The unread badge sits in the unprinted tab's custom view, not in the list.
        View badge = ((TabLayout) top().getView().findViewById(R.id.msg_layout)).getTabAt(1).getCustomView().findViewById(R.id.tv_message_count);
        assertTrue(badge.isShown());
        // Not the branch's print device: this one did not take the order to print.
        assertEquals(0, order(orderId).getIntValue("printStatus"));
        assertNull(order(orderId).get("printDeviceStatus"));
        // tv_noprint on the order's row asks for confirmation; confirming the dialog marks the
        // order as not to print.
        tap(rowWith(unprinted, orderId).findViewById(R.id.tv_noprint));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));

        assertTrue(await(() -> order(orderId).getIntValue("printStatus") == 1));
        // After that the backend holds printStatus 1 with printDeviceStatus "11", and the row and
        // the badge disappear.
        assertEquals("11", order(orderId).getString("printDeviceStatus"));
        assertTrue(await(() -> !lists(unprinted, orderId)));
        assertFalse(badge.isShown());
    }

    @Test
    public void aNewOrderThePrinterDidNotTakeIsPrintedByThePrintDevicesNextRound() throws Exception {
        printHere();
        // Closing the printer right away makes the immediate print fail: the app toasts "列印失敗" and
        // printStatus stays 0.
        printer.close();
        String orderId = backend.notices().orderFromTable("A3", "滷肉飯").get("orderId");
        assertTrue(await(() -> ShadowToast.showedToast("列印失敗")));
        assertEquals(0, order(orderId).getIntValue("printStatus"));

        // A new printer on the same address stands ready for the next round.
        printer = new NetworkPrinter(address, 9100);
        // The print device asks for the orders still to print once a minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

        assertTrue(await(() -> order(orderId).getIntValue("printStatus") == 1));
        // The retried slip carries the dish with price 45 and then its boxed kitchen line.
        assertTrue(printed(), printed().matches("(?s).*滷肉飯 +1 +45\n.*\\[ ]滷肉飯 +1\n.*"));
    }

    @Test
    public void aPushedOrderTheBackendDoesNotHoldIsRefusedAndTheNextOneStillPrints() throws Exception {
        printHere();
        // Detaching the socket lets the test alter the notice before handing it to MyFCMService
        // itself.
        backend.notices().sendThrough(null);
        Map<String, String> notice = new HashMap<>(backend.notices().orderFromTable("A3", "滷肉飯"));
        // The backend holds no order under this id, so the app answers with the "訂單不存在" toast.
        notice.put("orderId", "209901010001");
        Robolectric.buildService(MyFCMService.class).create().get().onMessageReceived(new RemoteMessage("fcm", notice));
        assertTrue(await(() -> "訂單不存在".equals(ShadowToast.getTextOfLatestToast())));

        // Notices go over the socket again for the next order.
        backend.notices().sendThrough(socket);
        String orderId = backend.notices().orderFromTable("A1", "燙青菜").get("orderId");
        // The queue goes on a second after the refusal reached it, on the main looper's clock.
        assertTrue(await(() -> {
            // Each poll advances the main looper's clock by one second, so the one-second pause
            // queued after the refusal can elapse.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return order(orderId).getIntValue("printStatus") == 1;
        }));
        String slips = printed();
        // Only the A1 order printed; the refused order's dish never reached the printer.
        assertTrue(slips, slips.contains("桌號：A1") && !slips.contains("滷肉飯"));
    }
}
