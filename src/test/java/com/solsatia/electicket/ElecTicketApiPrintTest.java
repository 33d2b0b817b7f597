/*
 * Drives ElecTicketApi.printInvoice end to end under Robolectric. Each test builds the field map
 * with invoice(), connects the PosprinterService binder to a NetworkPrinter listening locally with
 * connect(), then calls print(). print() runs the job and returns the callback's Result together
 * with the Big5 text the printer received for that job alone. Result serves as both the print
 * callback and the connect listener, and its await() idles the main looper so callbacks posted
 * there get delivered. Several prints may share one connection, so print() measures from the byte
 * count already received before each job.
 */
package com.solsatia.electicket;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solsatia.electicket.code.ElecTicketCallback;
import com.solsatia.electicket.model.GoodsBean;

import net.posprinter.callback.PrinterCommands;
import net.posprinter.callback.ResultListener;
import net.posprinter.service.PosprinterService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import standin.printer.NetworkPrinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An e-invoice printed as InvoiceManager asks for it (its field map), through the printer
 * service's binder to the stand-in network printer: which parts print, and what the callback hears.
 */
@RunWith(RobolectricTestRunner.class)
public class ElecTicketApiPrintTest {
    /**
     * print() decodes the printer's bytes with this charset, so the Chinese text in the assertions
     * only matches if it arrives Big5-encoded.
     */
    private static final Charset BIG5 = Charset.forName("big5");

    private Activity activity;
    private NetworkPrinter printer;
    private PrinterCommands binder;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Made fresh for every test and closed in tearDown; connect() takes its port from
        // getPort().
        printer = new NetworkPrinter(0);
        // The binder comes straight from the created service's onBind, with no ServiceConnection,
        // cast to PrinterCommands.
        binder = (PrinterCommands) Robolectric.buildService(PosprinterService.class).create().get().onBind(new Intent());
    }

    @After
    public void tearDown() throws Exception {
        printer.close();
    }

    /**
     * Answers both the invoice callback (success, error) and the connect listener (connected); a
     * field still null means that answer has not come.
     */
    private static class Result implements ElecTicketCallback, ResultListener {
        String success;
        String error;
        Boolean connected;

        @Override
        public void onSuccess(String result) {
            success = result;
        }

        @Override
        public void onError(String errorMsg) {
            error = errorMsg;
        }

        @Override
        public void onsucess() {
            connected = true;
        }

        @Override
        public void onfailed() {
            connected = false;
        }

        /**
         * Polls at most 500 times, 10 ms apart (about 5 s), idling the main looper each round so
         * posted callbacks run. It stops at the first answer of any kind and never fails on
         * timeout, leaving null fields for the caller's asserts.
         */
        Result await() throws InterruptedException {
            for (int i = 0; i < 500 && success == null && error == null && connected == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }
    }

    /** The fields InvoiceManager.printInvoice puts in the map, for one noodle dish. */
    private static Map<String, Object> invoice(String buyerIdentifier, String carrierType, String isPrintBody) {
        // One line of two at 120 makes 240, which matches amount, totalAmount and saleAmount, with
        // taxAmount 0.
        GoodsBean goods = new GoodsBean();
        goods.description = "牛肉麵";
        goods.quantity = 2;
        goods.unitPrice = "120";
        goods.amount = "240";
        Map<String, Object> map = new HashMap<>();
        map.put("elecTitle", "電子發票證明聯");
        map.put("printerType", "XY_58");
        map.put("format", "格式 25");
        map.put("time", "2024-03-05 12:00:00");
        map.put("name", "範例商店企業社");
        map.put("buyerIdentifier", buyerIdentifier);
        map.put("carrierType", carrierType);
        // A carrier id only goes with a carrier type; an empty type leaves the id empty too.
        map.put("carrierId1", carrierType.isEmpty() ? "" : "/ABC1234");
        // The detail goes in as a JSON array string of GoodsBean, not as a list object.
        map.put("invoiceDetail", JSON.toJSONString(Collections.singletonList(goods)));
        map.put("invoiceNumber", "MR12150007");
        map.put("randomNumber", "1234");
        map.put("totalAmount", "240");
        map.put("saleAmount", "240");
        map.put("taxAmount", "0");
        map.put("trnYear", "113");
        map.put("trnMonth", "03-04");
        map.put("compCode", "50765634");
        // Together with buyerIdentifier and carrierType this picks the parts that print: per the
        // tests, "0" with no buyer adds the detail and "1" leaves it out.
        map.put("isPrintBody", isPrintBody);
        map.put("table", "A3");
        map.put("orderNo", "NO.18");
        return map;
    }

    /** Connects the binder to the printer stand-in, as the invoice printer settings name it. */
    private void connect() throws InterruptedException {
        Result connected = new Result();
        binder.connect("127.0.0.1", printer.getPort(), connected);
        // Fails if the listener reports failure, and also if it never answers: connected stays
        // null and unboxing it for assertTrue throws.
        assertTrue(connected.await().connected);
    }

    /** Prints the invoice; gives the callback's result and the text the printer got for it. */
    private Object[] print(Map<String, Object> map) throws Exception {
        // Bytes left by earlier jobs on this connection are skipped, so each call returns only its
        // own job's text.
        int before = printer.received().length;
        Result result = new Result();
        ElecTicketApi.printInvoice(activity, map, null, binder, result);
        result.await();
        // a job ends with the feed-and-cut command: wait until what came ends with it and stops
        // growing (a short while when nothing comes)
        byte[] received = printer.received();
        // Exits once the bytes end with the cut and have not grown for 10 polls in a row (about
        // 200 ms). Otherwise it gives up after 150 polls (about 3 s), which is what a job that
        // prints nothing always costs.
        for (int i = 0, still = 0; i < 150 && !(endsWithCut(received, before) && still >= 10); i++) {
            Thread.sleep(20);
            byte[] now = printer.received();
            still = now.length == received.length ? still + 1 : 0;
            received = now;
        }
        // Decodes only the bytes after before, the count taken when the job started.
        return new Object[]{result, new String(received, before, received.length - before, BIG5)};
    }

    private static boolean endsWithCut(byte[] received, int before) {
        // Needs at least four new bytes, so a cut left by an earlier job cannot end this wait:
        // with before = 10 and 12 bytes received, 12 - 10 = 2 and the check is false.
        int n = received.length;
        return n - before >= 4 && received[n - 4] == 0x1D && received[n - 3] == 0x56 && received[n - 2] == 0x42 && received[n - 1] == 0x03;
    }

    @Test
    public void invoiceWithoutBuyerPrintsTheProofCopyAndTheDetail() throws Exception {
        connect();

        // Empty buyer and carrier with isPrintBody "0": the proof copy followed by the detail
        // list.
        Object[] printed = print(invoice("", "", "0"));
        Result result = (Result) printed[0];
        String text = (String) printed[1];
        assertTrue(text.contains("電子發票證明聯"));
        assertTrue(text.contains("113年03-04月"));
        // The number prints with a dash after its two letters.
        assertTrue(text.contains("MR-12150007"));
        // Year 113, the period's last month 04, the invoice number and the random number 1234 run
        // together into one string.
        assertTrue(text.contains("11304MR121500071234"));
        assertTrue(text.contains(activity.getString(R.string.eticket_detail)));
        assertTrue(text.contains("牛肉麵"));
        // The success string is JSON: rspCod, plus the invoice number under rspData.
        JSONObject response = JSON.parseObject(result.success);
        assertEquals("200", response.getString("rspCod"));
        assertEquals("MR12150007", response.getJSONObject("rspData").getString("invoiceNumber"));
    }

    @Test
    public void whichPartsPrintFollowBuyerCarrierAndIsPrintBody() throws Exception {
        connect();
        String detail = activity.getString(R.string.eticket_detail);

        // Three prints share one connection; print() keeps their texts apart by the byte count
        // taken before each one.
        String headOnly = (String) print(invoice("", "", "1"))[1];
        assertTrue(headOnly.contains("MR-12150007"));
        assertFalse(headOnly.contains(detail));

        String buyerHeadOnly = (String) print(invoice("50765635", "", "1"))[1];
        assertTrue(buyerHeadOnly.contains("50765635"));
        assertFalse(buyerHeadOnly.contains(detail));

        // an invoice kept on a carrier prints nothing and still reports success
        Object[] carrier = print(invoice("", "3J0002", "1"));
        // Empty because no bytes came after before; print() spent its whole wait here.
        assertEquals("", carrier[1]);
        assertNotNull(((Result) carrier[0]).success);
    }

    @Test
    public void aPrinterNotConnectedIsReportedAsAPrintError() throws Exception {
        // No connect() in this test, so the binder has no printer and the failure returns through
        // onError as JSON.
        Result result = (Result) print(invoice("", "", "0"))[0];
        JSONObject error = JSON.parseObject(result.error);
        assertEquals("-1", error.getString("rspCod"));
        assertEquals("print body error", error.getString("rspMsg"));
    }
}
