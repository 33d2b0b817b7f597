/*
 * Runs ElecTicketApi against a local e-invoice platform, using the same request maps and answer
 * beans that InvoiceManager uses. The proxy properties set before each test send the client's HTTP
 * requests to the platform's port. Each call takes a Result callback, and the await helper idles
 * the main looper until it is filled. Login yields the invoiceToken that signed() puts into every
 * later request. The tests then take number ranges, upload and cancel invoices, query their status
 * and log out, checking both the answer beans and the platform's own record.
 */
package com.solsatia.electicket;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.rendatec.fnb.invoice.bean.InvoiceCancelBean;
import com.rendatec.fnb.invoice.bean.InvoiceInfoGoodsDetailBean;
import com.rendatec.fnb.invoice.bean.InvoiceNumberBean;
import com.rendatec.fnb.invoice.bean.RequestUploadBean;
import com.rendatec.fnb.invoice.bean.RspInvoiceNumberBean;
import com.rendatec.fnb.invoice.bean.RspInvoiceUpdateBean;
import com.rendatec.fnb.invoice.bean.RspInvoiceUserBean;
import com.rendatec.fnb.invoice.bean.StringMsgBean;
import com.solsatia.electicket.code.ElecTicketCallback;
import com.solsatia.electicket.model.LogoutBean;
import com.solsatia.electicket.utils.URLContants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.einvoice.EInvoicePlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The e-invoice client (ElecTicketApi, on NetUtils) against the platform stand-in, with the request
 * maps and the answer beans InvoiceManager uses: log in, take numbers, upload an invoice, cancel
 * it, log out. The client's debug host is reached through the JVM's proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class ElecTicketApiPlatformTest {
    /**
     * A fresh platform per test, so number ranges and invoice records start empty each time.
     */
    private EInvoicePlatform platform;
    /**
     * Set from the latest login's answer; signed() reads it, so it must be set before any signed
     * request.
     */
    private String invoiceToken;

    @Before
    public void setUp() throws Exception {
        platform = new EInvoicePlatform();
        platform.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(platform.port()));
        // Sets the client's configuration before any request in the test is built.
        URLContants.initConfig(true, "1.0", "device-1");
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        platform.shutdown();
    }

    /** What a request's callback got: the success text, or the error text. */
    private static class Result implements ElecTicketCallback {
        String success;
        String error;

        @Override
        public void onSuccess(String result) {
            success = result;
        }

        @Override
        public void onError(String errorMsg) {
            error = errorMsg;
        }
    }

    private static Result await(Result result) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, idling the main looper so callbacks
        // posted to it can run. It stops as soon as either field is set, and fails when neither
        // was.
        for (int i = 0; i < 500 && result.success == null && result.error == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", result.success != null || result.error != null);
        return result;
    }

    /**
     * Every login field is fixed except the password, which tests vary to reach the refusal.
     */
    private Result login(String pwd) throws InterruptedException {
        Map<String, Object> map = new HashMap<>();
        map.put("braId", "9");
        map.put("deviceId", "device-1");
        map.put("platform", "cetustek");
        map.put("account", "shop01");
        map.put("pwd", pwd);
        map.put("officeId", "50765634");
        map.put("sign", "sign-1");
        Result result = new Result();
        ElecTicketApi.invoiceLogin(map, result);
        return await(result);
    }

    private Map<String, Object> signed() {
        // A new map on each call, so fields one request adds do not leak into the next.
        Map<String, Object> map = new HashMap<>();
        map.put("invoiceToken", invoiceToken);
        map.put("randomStr", "1234");
        map.put("sign", "sign-2");
        return map;
    }

    private InvoiceNumberBean takeNumbers() throws InterruptedException {
        Result result = new Result();
        ElecTicketApi.getInvoiceNumber(signed(), result);
        RspInvoiceNumberBean numbers = JSON.parseObject(await(result).success, RspInvoiceNumberBean.class);
        // Each request hands out exactly one range; more would fail here.
        assertEquals(1, numbers.getRspData().size());
        return numbers.getRspData().get(0);
    }

    private RspInvoiceUpdateBean.RspDataBean upload(String invoiceNumber, String total) throws InterruptedException {
        // The total serves as both price and amount. The detail takes the invoice number without
        // its first two characters.
        InvoiceInfoGoodsDetailBean goods = new InvoiceInfoGoodsDetailBean(null, total, "TX", "牛肉麵", "001", 1, total, invoiceNumber.substring(2), "");
        RequestUploadBean invoice = new RequestUploadBean();
        invoice.setInvoiceNumber(invoiceNumber);
        invoice.setInvoiceDate("2024-03-05");
        invoice.setInvoiceTime("12:00:00");
        invoice.setOrderId("order-" + invoiceNumber);
        invoice.setSaleAmount(total);
        invoice.setTaxAmount("0");
        invoice.setTotalAmount(total);
        invoice.setInvoiceDetail(Collections.singletonList(goods));
        Map<String, Object> map = signed();
        // invoiceData goes as a JSON string of a one-element list, not as a nested object.
        map.put("invoiceData", JSON.toJSONString(Collections.singletonList(invoice)));
        Result result = new Result();
        ElecTicketApi.uploadInvoice(map, result);
        // Only the first result entry is read, matching the single invoice sent.
        return JSON.parseObject(await(result).success, RspInvoiceUpdateBean.class).getRspData().get(0);
    }

    private RspInvoiceUpdateBean.RspDataBean cancel(String invoiceNumber) throws InterruptedException {
        InvoiceCancelBean cancel = new InvoiceCancelBean(null, "", "2024-03-05", "13:00:00", "2024-03-05", invoiceNumber, "客人退單", "", "");
        Map<String, Object> map = signed();
        map.put("invoiceData", JSON.toJSONString(Collections.singletonList(cancel)));
        Result result = new Result();
        ElecTicketApi.cancelInvoice(map, result);
        return JSON.parseObject(await(result).success, RspInvoiceUpdateBean.class).getRspData().get(0);
    }

    @Test
    public void loginTakeNumbersUploadAndCancel() throws Exception {
        // The login answer carries the token, office id and user name on rspData.
        RspInvoiceUserBean user = JSON.parseObject(login("pass1234").success, RspInvoiceUserBean.class);
        invoiceToken = user.getRspData().getInvoiceToken();
        assertEquals("50765634", user.getRspData().getOfficeId());
        assertEquals("shop01", user.getRspData().getUserName());

        InvoiceNumberBean numbers = takeNumbers();
        // The first range is 00000000 to 00000049 with the current number at its start; prefix
        // plus current number gives the invoice number to upload.
        assertEquals("00000000", numbers.getStartNo());
        assertEquals("00000049", numbers.getEndNo());
        assertEquals(numbers.getStartNo(), numbers.getCurrtNo());
        String invoiceNumber = numbers.getPrefix() + numbers.getCurrtNo();

        assertEquals("success", upload(invoiceNumber, "120").getStatus());
        // The platform's own record confirms the upload, not only the answer text.
        assertEquals(EInvoicePlatform.STATUS_UPLOADED, platform.invoiceStatus(invoiceNumber));

        assertEquals("success", cancel(invoiceNumber).getStatus());
        assertEquals(EInvoicePlatform.STATUS_CANCELLED, platform.invoiceStatus(invoiceNumber));

        Map<String, Object> query = signed();
        query.put("invoiceNumber", invoiceNumber);
        query.put("invoiceDate", "2024-03-05");
        Result status = new Result();
        ElecTicketApi.searchInvoiceStatus(query, status);
        // The status query reads the cancelled state back from rspData.
        assertEquals(EInvoicePlatform.STATUS_CANCELLED, JSON.parseObject(await(status).success).getJSONObject("rspData").getString("status"));
    }

    @Test
    public void numbersComeInOrderAndOnlyHandedOutOnesUploadOnce() throws Exception {
        invoiceToken = JSON.parseObject(login("pass1234").success, RspInvoiceUserBean.class).getRspData().getInvoiceToken();
        InvoiceNumberBean first = takeNumbers();
        InvoiceNumberBean second = takeNumbers();
        assertEquals(first.getPrefix(), second.getPrefix());
        // The second range carries on where the first ended: 00000050 to 00000099 under the same
        // prefix.
        assertEquals("00000050", second.getStartNo());
        assertEquals("00000099", second.getEndNo());

        String taken = first.getPrefix() + "00000003";
        assertEquals("success", upload(taken, "80").getStatus());
        // A second upload of number 3 fails with the already-uploaded message.
        RspInvoiceUpdateBean.RspDataBean again = upload(taken, "80");
        assertEquals("fail", again.getStatus());
        assertEquals("發票號碼已上傳", again.getResultMsg());
        // 00000100 lies past both handed-out ranges and fails, as does a non-numeric total.
        assertEquals("fail", upload(first.getPrefix() + "00000100", "80").getStatus());
        assertEquals("fail", upload(first.getPrefix() + "00000004", "abc").getStatus());
    }

    @Test
    public void cancelTwiceAnswersTheAlreadyCancelledMessage() throws Exception {
        invoiceToken = JSON.parseObject(login("pass1234").success, RspInvoiceUserBean.class).getRspData().getInvoiceToken();
        InvoiceNumberBean numbers = takeNumbers();
        String invoiceNumber = numbers.getPrefix() + numbers.getStartNo();
        // Cancelling before any upload fails with the not-found message.
        assertEquals("查無此發票", cancel(invoiceNumber).getResultMsg());
        upload(invoiceNumber, "50");
        cancel(invoiceNumber);
        // InvoiceManager counts this message as a cancel that already went through
        assertTrue(cancel(invoiceNumber).getResultMsg().contains("該發票號碼已經作廢"));
    }

    @Test
    public void logoutGivesBackTheUnusedNumbersAndEndsTheLogin() throws Exception {
        invoiceToken = JSON.parseObject(login("pass1234").success, RspInvoiceUserBean.class).getRspData().getInvoiceToken();
        InvoiceNumberBean numbers = takeNumbers();
        LogoutBean open = new LogoutBean();
        open.applyId = numbers.getApplyId();
        open.prefix = numbers.getPrefix();
        open.startNo = numbers.getStartNo();
        open.endNo = numbers.getEndNo();
        // currtNo 10 hands back the range from 10 on, which the last uploads check.
        open.currtNo = "00000010";
        List<LogoutBean> invoiceNumList = new ArrayList<>();
        invoiceNumList.add(open);
        Map<String, Object> map = signed();
        map.put("invoiceNumList", JSON.toJSONString(invoiceNumList));
        Result logout = new Result();
        ElecTicketApi.logout(map, logout);
        // Logout answers on onSuccess; the test does not read the text.
        assertNotNull(await(logout).success);

        Result refused = new Result();
        ElecTicketApi.getInvoiceNumber(signed(), refused);
        StringMsgBean msg = JSON.parseObject(await(refused).error, StringMsgBean.class);
        // The token from before logout is now refused through onError with code 401.
        assertEquals("401", msg.getRspCod());

        invoiceToken = JSON.parseObject(login("pass1234").success, RspInvoiceUserBean.class).getRspData().getInvoiceToken();
        // After a new login, number 9, still below the returned part, uploads, while 10 fails with
        // the returned-at-logout message.
        assertEquals("success", upload(numbers.getPrefix() + "00000009", "30").getStatus());
        assertEquals("發票號碼已於登出時繳回", upload(numbers.getPrefix() + "00000010", "30").getResultMsg());
    }

    @Test
    public void refusalsAndAnUnreachablePlatformComeToOnErrorAsMessages() throws Exception {
        // A wrong password reaches onError as a StringMsgBean carrying the platform's message.
        StringMsgBean wrong = JSON.parseObject(login("wrong").error, StringMsgBean.class);
        assertEquals("帳號或密碼錯誤", wrong.getRspMsg());

        platform.shutdown();
        Result down = await(login("pass1234"));
        assertNull(down.success);
        // With the platform shut down the request cannot connect, and the client reports rspCod
        // "-1" through onError rather than throwing.
        assertEquals("-1", JSON.parseObject(down.error, StringMsgBean.class).getRspCod());
    }
}
