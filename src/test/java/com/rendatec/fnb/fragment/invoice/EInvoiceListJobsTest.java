/*
 * Checks the invoice lists and the void path from the screens. Each test sets up e-invoices, runs
 * the services and pays orders that get invoices, then returns to the main screen before opening a
 * list. salesList switches between the pages of the 銷售單 tab and waits for the matching child page
 * to fill. The void test follows the voided order to the platform's status, the invoice kept on
 * the device, the online list and the invoice report.
 */
package com.rendatec.fnb.fragment.invoice;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rendatec.fnb.fragment.order.OrderDetailFragment;
import com.rendatec.fnb.fragment.order.SaleDataFragment;
import com.rendatec.fnb.fragment.report.ReportFragment;
import com.rendatec.fnb.fragment.report.StatisticReportFragment;
import com.rendatec.fnb.fragment.report.statistic.InvoiceReportFragment;
import com.rendatec.fnb.invoice.bean.InvoiceInfoBean;
import com.umeshop.umeserver.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.einvoice.EInvoicePlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The invoices issued, in the 銷售單 tab's invoice lists (kept on the device, and online from the
 * backend, which reads the e-invoice platform) and their details; an order voided with its invoice,
 * counted so in the reports tab's invoice report.
 */
public class EInvoiceListJobsTest extends EInvoiceTest {

    /** The list of the 銷售單 tab's page with this title, once it shows rows. */
    private RecyclerView salesList(String title, String key) throws Exception {
        tab(R.id.btnOrder);
        // The tab's page is found among the main fragment's children by its class name, used as
        // the tag.
        SaleDataFragment sales = (SaleDataFragment) mainFragment().getChildFragmentManager().findFragmentByTag(SaleDataFragment.class.getName());
        // The title text sits inside the clickable tab, so its parent is tapped.
        tap((View) withText(sales.getView(), title).getParent());
        for (Fragment child : sales.getChildFragmentManager().getFragments()) {
            // Child pages are told apart only by their KEY_TYPE argument, so the key, not the
            // title, picks the list.
            if (key.equals(child.getArguments().getString("KEY_TYPE"))) {
                RecyclerView list = (RecyclerView) child.getView().findViewById(R.id.rv_search_result);
                // Rows load after the page shows, so waiting for a first row keeps the caller from
                // reading an empty list.
                await(() -> list.getAdapter().getItemCount() > 0);
                return list;
            }
        }
        // No child with that key means the page never opened.
        throw new AssertionError("no page " + title);
    }

    @Test
    public void issuedInvoicesAreListedOnTheDeviceAndOnlineWithTheirDetail() throws Exception {
        setUpEInvoices();
        runStartedServices();
        // Orders of one dish and of two dishes give two invoices to find in each list.
        InvoiceInfoBean first = invoicedOrder("牛肉麵/小辣");
        backToMainScreen();
        InvoiceInfoBean second = invoicedOrder("滷肉飯", "燙青菜");
        backToMainScreen();

        RecyclerView local = salesList("發票", "invoice");
        // The device's list is checked for the first invoice and opened on the second.
        assertTrue(texts(local).contains(first.getInvoiceNumber()));
        tap(rowWith(local, second.getInvoiceNumber()));
        InvoiceDetailFragment detail = awaitPage(InvoiceDetailFragment.class);
        assertTrue(texts(detail.getView()).contains(second.getOrderId()));
        // The detail shows the total with a dollar sign before it.
        assertTrue(texts(detail.getView()).contains("$" + second.getTotalAmount()));
        // reprinting is not offered on this device
        tap(detail.getView().findViewById(R.id.btn_retry_print));
        assertEquals("此裝置不支援此操作", ShadowToast.getTextOfLatestToast());
        backToMainScreen();

        // The online list is checked the other way round: the second invoice is found and the
        // first is opened.
        RecyclerView online = salesList("線上發票", "invoiceonline");
        assertTrue(texts(online).contains(second.getInvoiceNumber()));
        tap(rowWith(online, first.getInvoiceNumber()));
        InvoiceDetailOnLineFragment onlineDetail = awaitPage(InvoiceDetailOnLineFragment.class);
        // The online detail loads after the page shows, so the invoice number is awaited.
        assertTrue(await(() -> texts(onlineDetail.getView()).contains(first.getInvoiceNumber())));
        assertTrue(texts(onlineDetail.getView()).contains(first.getOrderId()));
    }

    @Test
    public void voidingAPaidOrderVoidsItsInvoiceOnThePlatformAndTheBackend() throws Exception {
        setUpEInvoices();
        runStartedServices();
        InvoiceInfoBean invoice = invoicedOrder("牛肉麵/小辣");
        backToMainScreen();
        // The paid order is reached from the 已完成 page, whose key is payed.
        tap(rowWith(salesList("已完成", "payed"), invoice.getOrderId()));
        OrderDetailFragment detail = awaitPage(OrderDetailFragment.class);
        assertTrue(await(() -> "作廢".equals(((TextView) detail.getView().findViewById(R.id.tv_already_return)).getText().toString())));
        tap(detail.getView().findViewById(R.id.tv_already_return));
        View reason = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((android.widget.EditText) reason.findViewById(R.id.edit_reason)).setText("客人退單");
        tap(reason.findViewById(R.id.btn_confirm));
        assertTrue(await(() -> "blankout".equals(lastOrder().getString("orderStatus"))));
        assertEquals(EInvoicePlatform.STATUS_CANCELLED, platform.invoiceStatus(invoice.getInvoiceNumber()));
        // The device's copy of a voided invoice has status 2, where issuing had left it at 1.
        assertEquals(2, localInvoices().get(0).getStatus());
        backToMainScreen();
        RecyclerView online = salesList("線上發票", "invoiceonline");
        // The voided invoice's online row reads 已作廢.
        assertTrue(texts(rowWith(online, invoice.getInvoiceNumber())).contains("已作廢"));

        // the reports tab's invoice report: none in force today, one voided, with its amount
        backToMainScreen();
        tab(R.id.btnHomeReportList);
        // This item on the reports tab opens StatisticReportFragment, which is awaited next.
        tap(mainFragment().getChildFragmentManager().findFragmentByTag(ReportFragment.class.getName()).getView().findViewById(R.id.ci_report));
        StatisticReportFragment reports = awaitPage(StatisticReportFragment.class);
        // As on the sales tab, the text's parent is the clickable tab.
        tap((View) withText(reports.getView(), "發票報表").getParent());
        View report = null;
        // The invoice report is one child page among several and is picked by its class.
        for (Fragment page : reports.getChildFragmentManager().getFragments()) {
            if (page instanceof InvoiceReportFragment)
                report = page.getView();
        }
        // A copy in an effectively final variable lets the lambda below use the view.
        View shown = report;
        // The counts fill in after loading, so the void count is awaited before the other values
        // are read.
        assertTrue(await(() -> "1".equals(((TextView) shown.findViewById(R.id.tv_invoice_cancel_count)).getText().toString())));
        assertEquals("0", ((TextView) shown.findViewById(R.id.tv_invoice_using_count)).getText().toString());
        // The voided amount shown matches the invoice's total amount text.
        assertEquals(invoice.getTotalAmount(), ((TextView) shown.findViewById(R.id.tv_invoice_cancel_amount)).getText().toString());
    }
}
