/*
 * Stand-in for the e-invoice platform the app reaches through com.solsatia.electicket
 * (URLContants' paths: login, logout, getPlatform, getVehType, getOfficeInfo, getInvoiceNumber,
 * uploadInvoice, cancelInvoice, uploadAllowance, getLoveCode, queryInvoiceStatus). It runs on this
 * machine only, on okhttp's MockWebServer, and answers in the JSON shapes the client reads
 * (rspCod "200" with rspData, or another rspCod with rspMsg). It does the work on its own data:
 * accounts, offices, love codes, platforms and carrier types from platform.json beside it; the
 * number track of each office and period, the logins, the uploaded invoices, cancels and
 * allowances are kept in memory while it runs.
 *
 * The app reaches it as a run does: URLContants.initConfig(true, ...) selects the http debug host,
 * and the JVM's http.proxyHost / http.proxyPort point at this server's port.
 */
package standin.einvoice;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class EInvoicePlatform {

    public static final String STATUS_UPLOADED = "uploaded";
    public static final String STATUS_CANCELLED = "cancelled";

    private static final String OK = "200";

    private final MockWebServer server = new MockWebServer();
    private JSONObject data;

    /** Live logins by invoice token. */
    private final Map<String, Login> logins = new HashMap<>();
    /** Number tracks by office, ROC year and period ("50765634/113/03-04"). */
    private final Map<String, Track> tracks = new HashMap<>();
    /** Ranges handed out, in order. */
    private final List<Range> ranges = new ArrayList<>();
    /** Uploaded invoices by invoice number. */
    private final Map<String, Invoice> invoices = new LinkedHashMap<>();
    private int nextApplyId = 1;

    /** Loads platform.json and starts on a free port of 127.0.0.1. */
    public void start() throws IOException {
        start(0);
    }

    public void start(int port) throws IOException {
        data = loadData();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), port);
    }

    public int port() {
        return server.getPort();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** STATUS_UPLOADED or STATUS_CANCELLED for an invoice it holds, else null. */
    public synchronized String invoiceStatus(String invoiceNumber) {
        Invoice invoice = invoices.get(invoiceNumber);
        return invoice == null ? null : invoice.status;
    }

    /**
     * The invoices it holds, as uploaded, each with its status (STATUS_UPLOADED or
     * STATUS_CANCELLED) and, once cancelled, the cancel's date and reason: what a backend working
     * with this platform reads.
     */
    public synchronized JSONArray invoices() {
        JSONArray held = new JSONArray();
        for (Invoice invoice : invoices.values()) {
            JSONObject copy = JSON.parseObject(invoice.data.toJSONString());
            copy.put("status", invoice.status);
            if (invoice.cancel != null) {
                copy.put("cancelDate", invoice.cancel.getString("cancelDate"));
                copy.put("reason", invoice.cancel.getString("reason"));
            }
            held.add(copy);
        }
        return held;
    }

    /** Runs it on the port given (or 8090) until the process ends. */
    public static void main(String[] args) throws Exception {
        EInvoicePlatform platform = new EInvoicePlatform();
        platform.start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("e-invoice platform stand-in on port " + platform.port());
        Thread.currentThread().join();
    }

    private static JSONObject loadData() throws IOException {
        InputStream in = EInvoicePlatform.class.getResourceAsStream("platform.json");
        if (in == null) {
            throw new IOException("platform.json not found beside " + EInvoicePlatform.class.getName());
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
    }

    /**
     * The answer to one request: paths under /invoice/ on any host, so a server answering several
     * hosts through one proxy port can hand these requests here.
     */
    public synchronized MockResponse answer(RecordedRequest request) {
        // The request line's target: "/invoice/login", or the whole URL when sent through a proxy
        String[] line = request.getRequestLine().split(" ");
        String path = line.length > 1 ? line[1] : "/";
        if (path.startsWith("http")) {
            path = path.substring(path.indexOf('/', path.indexOf("://") + 3));
        }
        if (path.contains("?")) {
            path = path.substring(0, path.indexOf('?'));
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (!"POST".equals(request.getMethod()) || !path.startsWith("/invoice/")) {
            return new MockResponse().setResponseCode(404);
        }
        JSONObject body;
        try {
            Object parsed = JSON.parse(request.getBody().readUtf8());
            body = parsed instanceof JSONObject ? (JSONObject) parsed : new JSONObject();
        } catch (RuntimeException e) {
            return reply(fail("400", "請求格式錯誤"));
        }
        switch (name) {
            case "getPlatform":
                return reply(ok(data.getJSONArray("platforms")));
            case "getVehType":
                return reply(ok(data.getJSONArray("vehTypes")));
            case "login":
                return reply(login(body));
            default:
                break;
        }
        if (isBlank(body.getString("token"))) {
            return reply(fail("403", "簽章錯誤"));
        }
        Login login = logins.get(body.getString("invoiceToken"));
        if (login == null) {
            return reply(fail("401", "登入已失效，請重新登入"));
        }
        switch (name) {
            case "logout":
                return reply(logout(login, body));
            case "getOfficeInfo":
                return reply(ok(officeInfo(login.office)));
            case "getLoveCode":
                return reply(ok(data.getJSONArray("loveCodes")));
            case "getInvoiceNumber":
                return reply(ok(handOutNumbers(login)));
            case "uploadInvoice":
                return reply(ok(upload(login, body.getJSONArray("invoiceData"))));
            case "cancelInvoice":
                return reply(ok(cancel(login, body.getJSONArray("invoiceData"))));
            case "uploadAllowance":
                return reply(ok(allowance(login, body.getJSONArray("invoiceData"))));
            case "queryInvoiceStatus":
                return reply(status(login, body));
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private JSONObject login(JSONObject body) {
        for (Object each : data.getJSONArray("accounts")) {
            JSONObject account = (JSONObject) each;
            if (account.getString("userName").equals(body.getString("userName"))
                    && account.getString("passWord").equals(body.getString("passWord"))
                    && account.getString("platform").equals(body.getString("invoicePlatform"))
                    && account.getString("officeId").equals(body.getString("officeId"))) {
                if (isBlank(body.getString("token"))) {
                    return fail("403", "簽章錯誤");
                }
                Login login = new Login();
                login.token = UUID.randomUUID().toString().replace("-", "");
                login.account = account;
                login.office = office(account.getString("officeId"));
                login.braId = body.getString("braId");
                logins.put(login.token, login);
                JSONObject user = new JSONObject(true);
                user.put("userId", account.getString("userId"));
                user.put("userName", account.getString("userName"));
                user.put("braId", login.braId);
                user.put("officeId", account.getString("officeId"));
                user.put("invoicePlatform", account.getString("platform"));
                user.put("invoiceToken", login.token);
                return ok(user);
            }
        }
        return fail("402", "帳號或密碼錯誤");
    }

    /**
     * Ends the login; the unused part of each range it reports (from its currtNo to its endNo) is
     * given back and can no longer be uploaded.
     */
    private JSONObject logout(Login login, JSONObject body) {
        JSONArray returned = body.getJSONArray("invoiceNumList");
        if (returned != null) {
            for (Object each : returned) {
                JSONObject item = (JSONObject) each;
                for (Range range : ranges) {
                    if (range.applyId.equals(item.getString("applyId")) && range.officeId.equals(login.officeId())) {
                        long currt = parseNumber(item.getString("currtNo"));
                        if (currt >= range.startNo && currt <= range.endNo + 1) {
                            range.returnedFrom = Math.min(range.returnedFrom, currt);
                        }
                    }
                }
            }
        }
        logins.remove(login.token);
        return ok(null);
    }

    private JSONObject officeInfo(JSONObject office) {
        JSONObject info = new JSONObject(true);
        for (String key : new String[]{"id", "topId", "name", "departName", "address", "personInCharge",
                "telephoneNumber", "facsimileNumber", "emailAddress", "carrierType", "qrCode"}) {
            info.put(key, office.getString(key));
        }
        return info;
    }

    /**
     * The next block of the office's track for the current period, handed out in order: the first
     * call of a period opens the track (its prefix chosen by the period), each call takes the next
     * blockSize numbers, and an exhausted track hands out nothing.
     */
    private JSONArray handOutNumbers(Login login) {
        Calendar now = Calendar.getInstance();
        String year = String.valueOf(now.get(Calendar.YEAR) - 1911);
        int month = now.get(Calendar.MONTH) + 1;
        int first = month % 2 == 1 ? month : month - 1;
        String period = String.format("%02d-%02d", first, first + 1);
        String officeId = login.officeId();
        String key = officeId + "/" + year + "/" + period;
        Track track = tracks.get(key);
        if (track == null) {
            JSONArray prefixes = login.office.getJSONArray("prefixes");
            track = new Track();
            track.prefix = prefixes.getString((first / 2) % prefixes.size());
            track.endNo = login.office.getIntValue("trackSize") - 1;
            tracks.put(key, track);
        }
        JSONArray handed = new JSONArray();
        if (track.nextNo > track.endNo) {
            return handed;
        }
        Range range = new Range();
        range.applyId = String.valueOf(nextApplyId++);
        range.officeId = officeId;
        range.prefix = track.prefix;
        range.trnYear = year;
        range.trnMonth = period;
        range.startNo = track.nextNo;
        range.endNo = Math.min(track.endNo, track.nextNo + login.office.getIntValue("blockSize") - 1);
        range.returnedFrom = range.endNo + 1;
        track.nextNo = range.endNo + 1;
        ranges.add(range);

        JSONObject bean = new JSONObject(true);
        bean.put("userName", login.account.getString("userName"));
        bean.put("compCode", officeId);
        bean.put("trnYear", year);
        bean.put("trnMonth", period);
        bean.put("prefix", range.prefix);
        bean.put("startNo", eight(range.startNo));
        bean.put("endNo", eight(range.endNo));
        bean.put("currtNo", eight(range.startNo));
        bean.put("invoiceType", "07");
        bean.put("invoicePlatform", login.account.getString("platform"));
        bean.put("applyId", range.applyId);
        bean.put("allNoBeUsed", 0);
        handed.add(bean);
        return handed;
    }

    private JSONArray upload(Login login, JSONArray invoiceData) {
        JSONArray results = new JSONArray();
        if (invoiceData == null) {
            return results;
        }
        for (Object each : invoiceData) {
            JSONObject item = (JSONObject) each;
            String number = item.getString("invoiceNumber");
            String refusal = null;
            Range range = rangeOf(login.officeId(), number);
            if (range == null) {
                refusal = "發票號碼不在本公司已配號的範圍內";
            } else if (parseNumber(number.substring(2)) >= range.returnedFrom) {
                refusal = "發票號碼已於登出時繳回";
            } else if (invoices.containsKey(number)) {
                refusal = "發票號碼已上傳";
            } else if (isBlank(item.getString("invoiceDate"))) {
                refusal = "缺少發票日期";
            } else if (!amountsAddUp(item)) {
                refusal = "銷售額加稅額不等於總計";
            }
            if (refusal == null) {
                Invoice invoice = new Invoice();
                invoice.officeId = login.officeId();
                invoice.data = item;
                invoice.status = STATUS_UPLOADED;
                invoices.put(number, invoice);
            }
            results.add(result(number, refusal));
        }
        return results;
    }

    private JSONArray cancel(Login login, JSONArray invoiceData) {
        JSONArray results = new JSONArray();
        if (invoiceData == null) {
            return results;
        }
        for (Object each : invoiceData) {
            JSONObject item = (JSONObject) each;
            String number = item.getString("invoiceNumber");
            Invoice invoice = invoices.get(number);
            String refusal = null;
            if (invoice == null || !invoice.officeId.equals(login.officeId())) {
                refusal = "查無此發票";
            } else if (STATUS_CANCELLED.equals(invoice.status)) {
                refusal = "該發票號碼已經作廢";
            } else if (invoice.allowed.compareTo(BigDecimal.ZERO) > 0) {
                refusal = "該發票已開立折讓單，不可作廢";
            } else {
                invoice.status = STATUS_CANCELLED;
                invoice.cancel = item;
            }
            results.add(result(number, refusal));
        }
        return results;
    }

    /** An allowance is taken from an uploaded, not cancelled invoice, up to what is left of its total. */
    private JSONArray allowance(Login login, JSONArray invoiceData) {
        JSONArray results = new JSONArray();
        if (invoiceData == null) {
            return results;
        }
        for (Object each : invoiceData) {
            JSONObject item = (JSONObject) each;
            String number = item.getString("invoiceNumber");
            Invoice invoice = invoices.get(number);
            BigDecimal amount = decimal(item.getString("totalAmount"));
            String refusal = null;
            if (invoice == null || !invoice.officeId.equals(login.officeId())) {
                refusal = "查無此發票";
            } else if (STATUS_CANCELLED.equals(invoice.status)) {
                refusal = "該發票號碼已經作廢";
            } else if (amount == null || amount.signum() <= 0) {
                refusal = "折讓金額錯誤";
            } else if (invoice.allowed.add(amount).compareTo(decimal(invoice.data.getString("totalAmount"))) > 0) {
                refusal = "折讓金額超過發票剩餘金額";
            } else {
                invoice.allowed = invoice.allowed.add(amount);
            }
            results.add(result(number, refusal));
        }
        return results;
    }

    private JSONObject status(Login login, JSONObject body) {
        Invoice invoice = invoices.get(body.getString("invoiceNumber"));
        if (invoice == null || !invoice.officeId.equals(login.officeId())) {
            return fail("404", "查無此發票");
        }
        JSONObject status = new JSONObject(true);
        status.put("invoiceNumber", invoice.data.getString("invoiceNumber"));
        status.put("invoiceDate", invoice.data.getString("invoiceDate"));
        status.put("status", invoice.status);
        status.put("totalAmount", invoice.data.getString("totalAmount"));
        status.put("allowanceAmount", invoice.allowed.toPlainString());
        if (invoice.cancel != null) {
            status.put("cancelDate", invoice.cancel.getString("cancelDate"));
            status.put("reason", invoice.cancel.getString("reason"));
        }
        return ok(status);
    }

    private Range rangeOf(String officeId, String invoiceNumber) {
        if (invoiceNumber == null || !invoiceNumber.matches("[A-Z]{2}\\d{8}")) {
            return null;
        }
        String prefix = invoiceNumber.substring(0, 2);
        long number = parseNumber(invoiceNumber.substring(2));
        for (Range range : ranges) {
            if (range.officeId.equals(officeId) && range.prefix.equals(prefix)
                    && number >= range.startNo && number <= range.endNo) {
                return range;
            }
        }
        return null;
    }

    private static boolean amountsAddUp(JSONObject item) {
        BigDecimal sale = decimal(item.getString("saleAmount"));
        BigDecimal tax = decimal(item.getString("taxAmount"));
        BigDecimal total = decimal(item.getString("totalAmount"));
        return sale != null && tax != null && total != null && sale.add(tax).compareTo(total) == 0;
    }

    private JSONObject office(String officeId) {
        for (Object each : data.getJSONArray("offices")) {
            JSONObject office = (JSONObject) each;
            if (office.getString("id").equals(officeId)) {
                return office;
            }
        }
        throw new IllegalStateException("platform.json names no office " + officeId);
    }

    private static JSONObject result(String number, String refusal) {
        JSONObject result = new JSONObject(true);
        result.put("invoiceNumber", number);
        result.put("status", refusal == null ? "success" : "fail");
        result.put("resultMsg", refusal == null ? "成功" : refusal);
        return result;
    }

    private static JSONObject ok(Object rspData) {
        JSONObject answer = new JSONObject(true);
        answer.put("rspCod", OK);
        answer.put("rspMsg", "success");
        answer.put("rspData", rspData);
        return answer;
    }

    private static JSONObject fail(String code, String message) {
        JSONObject answer = new JSONObject(true);
        answer.put("rspCod", code);
        answer.put("rspMsg", message);
        return answer;
    }

    private static MockResponse reply(JSONObject answer) {
        return new MockResponse()
                .setHeader("Content-Type", "application/json;charset=utf-8")
                .setBody(JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue));
    }

    private static BigDecimal decimal(String text) {
        try {
            return text == null ? null : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static long parseNumber(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    private static String eight(long number) {
        return String.format("%08d", number);
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty() || "null".equals(text);
    }

    private static final class Login {
        String token;
        String braId;
        JSONObject account;
        JSONObject office;

        String officeId() {
            return account.getString("officeId");
        }
    }

    private static final class Track {
        String prefix;
        long nextNo;
        long endNo;
    }

    private static final class Range {
        String applyId;
        String officeId;
        String prefix;
        String trnYear;
        String trnMonth;
        long startNo;
        long endNo;
        /** The first number given back on logout; endNo + 1 while none is. */
        long returnedFrom;
    }

    private static final class Invoice {
        String officeId;
        String status;
        JSONObject data;
        JSONObject cancel;
        BigDecimal allowed = BigDecimal.ZERO;
    }
}
