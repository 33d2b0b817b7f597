/*
 * Follows an invoice from payment to the platform. Each test sets up e-invoices and starts the
 * services, pays in cash, works the finish page's invoice options, and waits for the device's copy
 * to reach status 1. It then checks the platform's record and, where the invoice is printed, the
 * bytes the printer received. The last test asks for an invoice over HTTP as another device would
 * and lets the main looper run past the service's next round, so this device issues it without a
 * tap.
 */
package com.rendatec.fnb.fragment.invoice;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.fragment.foods.PayFinishFragment;
import com.rendatec.fnb.invoice.bean.InvoiceInfoBean;
import com.umeshop.umeserver.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;
import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.einvoice.EInvoicePlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying an order with e-invoices on: the invoice issued from the number track, kept on the device,
 * printed on the invoice printer and uploaded to the e-invoice platform, with the customer's carrier
 * or love code; one asked by another device issued by this one and reported to the backend.
 */
public class EInvoicePayJobsTest extends EInvoiceTest {

    @Test
    public void anOrderPaidWithEInvoicesOnIsIssuedPrintedAndUploaded() throws Exception {
        setUpEInvoices();
        runStartedServices();
        PayFinishFragment finish = paidInCash("牛肉麵/小辣");
        tap(finish.getView().findViewById(R.id.tv_deal_invoice));
        // Issuing does not finish within the tap, so the test waits until one invoice is kept with
        // status 1.
        assertTrue(await(() -> localInvoices().size() == 1 && localInvoices().get(0).getStatus() == 1));
        InvoiceInfoBean invoice = localInvoices().get(0);
        assertEquals(lastOrder().getString("orderId"), invoice.getOrderId());
        // The invoice's total is the order's amount as whole-number text.
        assertEquals(lastOrder().getIntValue("orderAmount") + "", invoice.getTotalAmount());
        assertTrue(invoice.getInvoiceNumber().endsWith("00000000"));
        assertEquals(EInvoicePlatform.STATUS_UPLOADED, platform.invoiceStatus(invoice.getInvoiceNumber()));
        // The printer's bytes are decoded as Big5, and the first two characters of the invoice
        // number must appear among them.
        assertTrue(await(() -> new String(printer.received(), Charset.forName("Big5")).contains(invoice.getInvoiceNumber().substring(0, 2))));
    }

    @Test
    public void aPhoneBarcodeGivenAtPayGoesWithTheInvoiceAndAWrongOneIsRefused() throws Exception {
        setUpEInvoices();
        runStartedServices();
        PayFinishFragment finish = paidInCash("牛肉麵/小辣");
        // not printed: the invoice goes to the customer's phone barcode
        tap(finish.getView().findViewById(R.id.view_print_invoice));
        // rb_device picks the phone barcode carrier, which is typed into edit_value below.
        tap(finish.getView().findViewById(R.id.rb_device));
        type(finish, R.id.edit_value, "/abc+123");
        tap(finish.getView().findViewById(R.id.tv_deal_invoice));
        // The lower-case code fails the barcode check, so nothing is issued until the upper-case
        // code is typed.
        assertEquals("手機條碼格式錯誤", ShadowToast.getTextOfLatestToast());
        type(finish, R.id.edit_value, "/ABC+123");
        tap(finish.getView().findViewById(R.id.tv_deal_invoice));
        assertTrue(await(() -> localInvoices().size() == 1 && localInvoices().get(0).getStatus() == 1));
        JSONObject uploaded = platform.invoices().getJSONObject(0);
        assertEquals("/ABC+123", uploaded.getString("carrierId1"));
        // The platform receives the code as carrierId1, with carrier type 3J0002.
        assertEquals("3J0002", uploaded.getString("carrierType"));
    }

    @Test
    public void anInvoiceAskedByAnotherDeviceIsIssuedHereWithItsLoveCodeAndReported() throws Exception {
        setUpEInvoices();
        runStartedServices();
        PayFinishFragment finish = paidInCash("滷肉飯");
        tap(finish.getView().findViewById(R.id.view_need_invoice));
        tap(finish.getView().findViewById(R.id.tv_deal_invoice));
        String orderId = lastOrder().getString("orderId");
        // another cashier device of the branch asks for the invoice, to be donated to a love code
        JSONObject ask = new JSONObject();
        ask.put("orderId", orderId);
        // Type 3 goes with the value 5299, which the device later keeps as the invoice's npoBan.
        ask.put("invoiceType", 3);
        ask.put("invoiceValue", "5299");
        ask.put("isPrintDetail", 0);
        // The request goes straight to the backend's invoice/operator path with this device's
        // token, as another device's call would.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(SolsaTiaApplication.SERVER_HOST + "invoice/operator")
                .header("token", SolsaTiaApplication.getToken())
                .post(RequestBody.create(MediaType.parse("application/json"), ask.toJSONString())).build()).execute()) {
            // The backend answers with code 200 in its JSON body.
            assertTrue(response.body().string().contains("\"code\":200"));
        }
        // the invoice service's next round (every minute) issues it from the track, uploads it and reports it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(await(() -> localInvoices().size() == 1 && localInvoices().get(0).getStatus() == 1));
        assertEquals("5299", localInvoices().get(0).getNpoBan());
        assertEquals(orderId, platform.invoices().getJSONObject(0).getString("orderId"));
        // The backend gets the invoice number once the service reports it, so the order's
        // invoiceNumber is awaited.
        assertTrue(await(() -> localInvoices().get(0).getInvoiceNumber().equals(lastOrder().getString("invoiceNumber"))));
    }
}
