/*
 * Drives one refused upload from start to finish. After the e-invoice setup, the test points the
 * app at a second, freshly started platform that holds no login from this device, issues an
 * invoice, and checks both the local record and the note on the main screen. It then points the
 * app back at the original platform. There the note's confirm button opens the modify page, and a
 * corrected buyer tax id gets the invoice uploaded.
 */
package com.rendatec.fnb.fragment.invoice;

import android.app.Dialog;

import com.alibaba.fastjson.JSONObject;
import com.rendatec.fnb.fragment.foods.PayFinishFragment;
import com.umeshop.umeserver.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.einvoice.EInvoicePlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The main screen's note of an invoice the e-invoice platform refused, and the modify screen it
 * opens: the buyer edited and the invoice uploaded again.
 */
public class EInvoiceReminderJobsTest extends EInvoiceTest {

    @Test
    public void aRefusedUploadIsShownOnTheMainScreenAndTheModifiedInvoiceUploadedAgain() throws Exception {
        setUpEInvoices();
        // Runs the services the app started during setup, so that the upload job is live before
        // the invoice is issued.
        runStartedServices();
        // the platform restarts: this device's login there is gone
        EInvoicePlatform restarted = new EInvoicePlatform();
        restarted.start();
        try {
            routeTo(restarted);
            PayFinishFragment finish = paidInCash("牛肉麵/小辣");
            tap(finish.getView().findViewById(R.id.tv_deal_invoice));
            // Status -1 on the only local invoice marks the refused upload; status 1 is asserted
            // later, once the retry goes through.
            assertTrue(await(() -> localInvoices().size() == 1 && localInvoices().get(0).getStatus() == -1));
            assertTrue(await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("上傳失敗")));
            Dialog note = ShadowDialog.getLatestDialog();
            assertTrue(texts(note.getWindow().getDecorView()).contains("原因：登入已失效，請重新登入"));
        } finally {
            // Shutting down in finally stops the second platform even when an assertion above
            // fails.
            restarted.shutdown();
        }

        // the platform the device logged in to answers again; the invoice is corrected with the buyer's tax id
        routeTo(platform);
        // Taps confirm on the note that is still showing from the refused upload.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        PrintInvoiceModifyFragment modify = awaitPage(PrintInvoiceModifyFragment.class);
        type(modify, R.id.edit_buyer_company_code, "12345678");
        tap(modify.getView().findViewById(R.id.btn_confirm));
        // "12345678" is refused with a toast, and the invoice stays at -1 until the next try.
        assertEquals("統一編號無效", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.edit_buyer_company_code, "12345675");
        tap(modify.getView().findViewById(R.id.btn_confirm));
        assertTrue(await(() -> localInvoices().get(0).getStatus() == 1));
        JSONObject uploaded = platform.invoices().getJSONObject(0);
        assertEquals("12345675", uploaded.getString("buyerIdentifier"));
        // The platform receives the same invoice number the device holds, so the retry does not
        // take a new number.
        assertEquals(localInvoices().get(0).getInvoiceNumber(), uploaded.getString("invoiceNumber"));
    }
}
