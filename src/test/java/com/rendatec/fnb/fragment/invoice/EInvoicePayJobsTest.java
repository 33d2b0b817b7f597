package com.rendatec.fnb.fragment.invoice;

import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.fragment.foods.PayFinishFragment;
import com.rendatec.fnb.invoice.bean.InvoiceInfoBean;
import com.umeshop.umeserver.R;

import org.junit.Test;

import java.nio.charset.Charset;
import java.util.List;

import standin.einvoice.EInvoicePlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Paying an order with e-invoices on: the invoice issued from the number track, kept on the device,
 * printed on the invoice printer and uploaded to the e-invoice platform.
 */
public class EInvoicePayJobsTest extends EInvoiceTest {

    @Test
    public void anOrderPaidWithEInvoicesOnIsIssuedPrintedAndUploaded() throws Exception {
        setUpEInvoices();
        runStartedServices();
        PayFinishFragment finish = paidInCash("牛肉麵");
        tap(finish.getView().findViewById(R.id.tv_deal_invoice));
        assertTrue(await(() -> localInvoices().size() == 1 && localInvoices().get(0).getStatus() == 1));
        InvoiceInfoBean invoice = localInvoices().get(0);
        assertEquals(lastOrder().getString("orderId"), invoice.getOrderId());
        assertEquals(lastOrder().getIntValue("orderAmount") + "", invoice.getTotalAmount());
        assertTrue(invoice.getInvoiceNumber().endsWith("00000000"));
        assertEquals(EInvoicePlatform.STATUS_UPLOADED, platform.invoiceStatus(invoice.getInvoiceNumber()));
        assertTrue(await(() -> new String(printer.received(), Charset.forName("Big5")).contains(invoice.getInvoiceNumber().substring(0, 2))));
    }
}
