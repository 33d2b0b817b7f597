package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rendatec.fnb.util.DigestUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static standin.backend.PosBackend.format;
import static standin.backend.PosBackend.isBlank;
import static standin.backend.PosBackend.ok;
import static standin.backend.PosBackend.refuse;

/**
 * The e-invoice calls of the backend stand-in: signing the data the app sends to the e-invoice
 * platform, the invoice device of the branch, the invoices asked for orders (invoice/operator) that
 * the invoice device issues (invoice/unlist) and reports (invoice/status), and what it reported:
 * each order's invoices, the branch's invoice list and report, the love codes and the e-invoice plan.
 * <p>
 * What was asked for an order's invoice, and once reported its number and time, is kept in the
 * "invoices" list, one entry per order. The invoices themselves are read from the e-invoice platform
 * stand-in when one is linked ({@link PosBackend#invoicePlatform}), as uploaded there; a reported
 * invoice it does not hold is made from its order. An invoice voided on the platform, or of an
 * order voided since (orderStatus "blankout"), is void.
 */
class InvoiceArea implements Area {
    private static final String DAY = "yyyy-MM-dd";
    private final PosBackend backend;
    private int sequence;

    InvoiceArea(PosBackend backend) {
        this.backend = backend;
    }

    @Override
    public MockResponse route(String call, JSONObject p, JSONObject user, RecordedRequest request) {
        switch (call) {
            case "GET invoice/setmeal":
                return ok(hasPlan() ? "1" : "0");
            case "GET invoice/lovecode":
                return ok(backend.list("loveCodes"));
            case "POST invoice/sign":
                if (!hasPlan())
                    return refuse("商家未開啟電子發票功能", null);
                if (isBlank(p.getString("data")))
                    return refuse("缺少簽章資料", null);
                return ok(DigestUtils.hashHex(backend.merchant().getString("merId") + ":" + p.getString("data")).toLowerCase());
            case "PUT advanced/option/invoicedevice":
                JSONObject device = backend.find("options", "optionType", "invoice_device");
                if (device == null || isBlank(device.getString("optionValue")))
                    return refuse("尚未設定開立發票裝置", null);
                device.put("optionValue", "");
                return ok(device.getString("optionId"));
            case "POST invoice/operator":
                return ask(p);
            case "GET invoice/unlist":
                return unlisted(request.getHeader("deviceId"));
            case "PUT invoice/status":
                return report(p);
            case "GET invoice/order/list":
                return ok(invoiceList(p));
            case "GET invoice/order/report":
                return report(p.getString("beginTime"), p.getString("endTime"));
        }
        if (call.startsWith("GET invoice/detail/")) {
            String orderId = call.substring("GET invoice/detail/".length());
            if (backend.find("orders", "orderId", orderId) == null)
                return refuse("訂單不存在", null);
            JSONArray detail = new JSONArray();
            for (JSONObject invoice : issued()) {
                if (orderId.equals(invoice.getString("orderId")))
                    detail.add(invoice);
            }
            return ok(detail);
        }
        return null;
    }

    /** Whether the merchant's plan has e-invoices. */
    private boolean hasPlan() {
        return backend.data.getJSONObject("plan").getJSONArray("appPermissions").contains("MODULE_INVOICE");
    }

    /** An invoice asked for a paid order by a device that does not issue them: the invoice device will. */
    private MockResponse ask(JSONObject p) {
        JSONObject order = backend.find("orders", "orderId", p.getString("orderId"));
        if (order == null)
            return refuse("訂單不存在", null);
        if (!"payed".equals(order.getString("orderStatus")))
            return refuse("訂單尚未付款", null);
        if (isBlank(p.getString("invoiceType")))
            return refuse("請選擇發票類型", null);
        JSONObject invoice = invoiceOf(order);
        if (!isBlank(invoice.getString("invoiceNumber")))
            return refuse("此訂單已開立發票", null);
        for (String key : new String[]{"invoiceType", "invoiceValue", "uniteCode", "isPrintDetail"}) {
            invoice.put(key, p.getString(key));
        }
        return ok(invoice.getString("invoiceId"));
    }

    /** The invoices asked and not yet issued, for the branch's invoice device only. */
    private MockResponse unlisted(String deviceId) {
        JSONObject device = backend.find("options", "optionType", "invoice_device");
        if (device == null || isBlank(deviceId) || !deviceId.equals(device.getString("optionValue")))
            return refuse("此裝置不是開立發票裝置", null);
        JSONArray asked = new JSONArray();
        for (Object o : backend.list("invoices")) {
            JSONObject invoice = (JSONObject) o;
            if (!isBlank(invoice.getString("invoiceNumber")))
                continue;
            JSONObject item = new JSONObject(true);
            item.put("orderId", invoice.getString("orderId"));
            item.put("invoiceType", invoice.getIntValue("invoiceType"));
            item.put("invoiceValue", invoice.getString("invoiceValue"));
            item.put("uniteCode", invoice.getString("uniteCode"));
            item.put("isPrintDetail", invoice.getIntValue("isPrintDetail"));
            item.put("invoiceStatus", 0);
            asked.add(item);
        }
        return ok(asked);
    }

    /**
     * An order's invoice issued (its number and time), or, without a number, the order needing none:
     * what was asked for it is dropped.
     */
    private MockResponse report(JSONObject p) {
        JSONObject order = backend.find("orders", "orderId", p.getString("orderId"));
        if (order == null)
            return refuse("訂單不存在", null);
        JSONObject invoice = backend.find("invoices", "orderId", order.getString("orderId"));
        String number = p.getString("invoiceNumber");
        if (isBlank(number)) {
            if (invoice != null && isBlank(invoice.getString("invoiceNumber")))
                backend.list("invoices").remove(invoice);
            return ok(order.getString("orderId"));
        }
        if (!number.matches("[A-Z]{2}\\d{8}"))
            return refuse("發票號碼格式有誤", null);
        JSONObject other = backend.find("invoices", "invoiceNumber", number);
        if (other != null && !other.getString("orderId").equals(order.getString("orderId")))
            return refuse("發票號碼已用於其他訂單", null);
        invoice = invoiceOf(order);
        long time = p.getLongValue("invoiceTime") > 0 ? p.getLongValue("invoiceTime") : System.currentTimeMillis();
        invoice.put("invoiceNumber", number);
        invoice.put("invoiceTime", time);
        order.put("invoiceNumber", number);
        order.put("invoiceTime", time);
        return ok(order.getString("orderId"));
    }

    /** The order's invoice entry, a new one when it has none. */
    private JSONObject invoiceOf(JSONObject order) {
        JSONObject invoice = backend.find("invoices", "orderId", order.getString("orderId"));
        if (invoice == null) {
            invoice = new JSONObject(true);
            invoice.put("invoiceId", "I" + (++sequence));
            invoice.put("orderId", order.getString("orderId"));
            backend.list("invoices").add(invoice);
        }
        return invoice;
    }

    /** The branch's issued invoices, newest first, a page at a time. */
    private JSONObject invoiceList(JSONObject p) {
        JSONArray listed = new JSONArray();
        for (JSONObject invoice : issued()) {
            JSONObject item = new JSONObject(true);
            for (String key : new String[]{"invoiceId", "orderId", "invoiceNumber", "foundTime", "invoiceStatus"}) {
                item.put(key, invoice.get(key));
            }
            item.put("totalAmount", invoice.getIntValue("totalAmount"));
            listed.add(0, item);
        }
        int size = p.getIntValue("pageSize") > 0 ? p.getIntValue("pageSize") : 20;
        int from = Math.min(listed.size(), Math.max(0, p.getIntValue("pageNo") - 1) * size);
        JSONObject page = new JSONObject(true);
        page.put("totalNum", listed.size());
        page.put("invoiceList", new JSONArray(listed.subList(from, Math.min(listed.size(), from + size))));
        return page;
    }

    /**
     * The branch's invoices, oldest first, as the app reads them online: those the e-invoice
     * platform holds for the branch's orders (as uploaded; void when voided there or with their
     * order), then those reported (invoice/status) and not uploaded, made from their order.
     */
    private List<JSONObject> issued() {
        List<JSONObject> issued = new ArrayList<>();
        Set<String> numbers = new HashSet<>();
        for (Object o : backend.platform == null ? new JSONArray() : backend.platform.invoices()) {
            JSONObject uploaded = (JSONObject) o;
            JSONObject order = backend.find("orders", "orderId", uploaded.getString("orderId"));
            if (order == null)
                continue;
            boolean cancelled = "cancelled".equals(uploaded.remove("status"));
            JSONObject invoice = new JSONObject(true);
            invoice.putAll(uploaded);
            invoice.remove("invoiceDetail");
            invoice.put("invoiceId", uploaded.getString("invoiceNumber"));
            invoice.put("braId", order.getString("braId"));
            invoice.put("donateCode", uploaded.getString("npoBan"));
            invoice.put("foundTime", time(uploaded.getString("invoiceDate") + " " + uploaded.getString("invoiceTime")));
            JSONArray products = new JSONArray();
            for (Object d : uploaded.getJSONArray("invoiceDetail")) {
                JSONObject line = (JSONObject) d;
                products.add(product(line.getString("productionCode"), line.getString("description"),
                        line.getIntValue("quantity"), line.getString("unitPrice"), line.getString("amount")));
            }
            invoice.put("productList", products);
            if (cancelled) {
                invoice.put("invoiceStatus", 1);
                invoice.put("invalidReason", uploaded.getString("reason"));
                invoice.put("invalidTime", time(uploaded.getString("cancelDate") + " 00:00:00"));
            } else {
                voidWith(invoice, order);
            }
            numbers.add(uploaded.getString("invoiceNumber"));
            issued.add(invoice);
        }
        for (Object o : backend.list("invoices")) {
            JSONObject reported = (JSONObject) o;
            if (!isBlank(reported.getString("invoiceNumber")) && !numbers.contains(reported.getString("invoiceNumber")))
                issued.add(detail(reported, backend.find("orders", "orderId", reported.getString("orderId"))));
        }
        return issued;
    }

    /** A reported invoice not uploaded: its buyer, carrier or love code as asked, amounts and dishes from its order. */
    private JSONObject detail(JSONObject invoice, JSONObject order) {
        long time = invoice.getLongValue("invoiceTime");
        String when = format(time);
        long total = Math.round(order.getDoubleValue("orderAmount"));
        String type = String.valueOf(invoice.getString("invoiceType"));
        String buyer = "1".equals(type) ? invoice.getString("uniteCode") : null;
        // With a buyer's tax id, 5% of the total is tax.
        long sale = isBlank(buyer) ? total : Math.round(total / 1.05);
        JSONObject detail = new JSONObject(true);
        detail.put("invoiceId", invoice.getString("invoiceId"));
        detail.put("orderId", order.getString("orderId"));
        detail.put("braId", order.getString("braId"));
        detail.put("invoiceNumber", invoice.getString("invoiceNumber"));
        detail.put("foundTime", time);
        detail.put("invoiceDate", when.substring(0, 10));
        detail.put("invoiceTime", when.substring(11));
        detail.put("orderDate", new SimpleDateFormat(DAY, Locale.US).format(new Date(order.getLongValue("createTime"))));
        detail.put("totalAmount", String.valueOf(total));
        detail.put("saleAmount", String.valueOf(sale));
        detail.put("taxAmount", String.valueOf(total - sale));
        detail.put("buyerIdentifier", buyer);
        if ("2".equals(type) || "4".equals(type)) {
            detail.put("carrierId1", invoice.getString("invoiceValue"));
            detail.put("carrierId2", invoice.getString("invoiceValue"));
        }
        detail.put("donateCode", "3".equals(type) ? invoice.getString("invoiceValue") : null);
        voidWith(detail, order);
        JSONArray products = new JSONArray();
        for (Object o : order.getJSONArray("orderItemList")) {
            JSONObject line = (JSONObject) o;
            int quantity = line.getIntValue("productQuantity") - line.getIntValue("refundQuantity");
            if (quantity > 0)
                products.add(product(line.getString("productId"), line.getString("productName"), quantity,
                        line.getString("productPrice"), String.valueOf(Math.round(quantity * line.getDoubleValue("productPrice")))));
        }
        detail.put("productList", products);
        return detail;
    }

    /**
     * The invoices issued from beginTime to endTime ("yyyy-MM-dd HH:mm:ss"; today without them): how
     * many and how much are in force, and how many and how much were voided since.
     */
    private MockResponse report(String beginTime, String endTime) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long begin = isBlank(beginTime) ? day.getTimeInMillis() : time(beginTime);
        long end = isBlank(endTime) ? day.getTimeInMillis() + 24 * 3600_000L - 60_000 : time(endTime) + 59_999;
        if (begin == 0 || end < 60_000)
            return refuse("時間格式有誤", null);
        if (end < begin)
            return refuse("結束時間不可早於開始時間", null);
        double openNum = 0, openAmount = 0, cancelNum = 0, cancelAmount = 0;
        for (JSONObject invoice : issued()) {
            long time = invoice.getLongValue("foundTime");
            if (time < begin || time > end)
                continue;
            if (invoice.getIntValue("invoiceStatus") == 1) {
                cancelNum++;
                cancelAmount += invoice.getDoubleValue("totalAmount");
            } else {
                openNum++;
                openAmount += invoice.getDoubleValue("totalAmount");
            }
        }
        SimpleDateFormat minutes = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        JSONObject report = new JSONObject(true);
        report.put("openNum", openNum);
        report.put("cancelNum", cancelNum);
        report.put("openAmount", openAmount);
        report.put("cancelAmount", cancelAmount);
        report.put("beginTime", minutes.format(new Date(begin)));
        report.put("endTime", minutes.format(new Date(end)));
        return ok(report);
    }

    /** An invoice of an order voided since is void with it. */
    private static void voidWith(JSONObject invoice, JSONObject order) {
        boolean voided = "blankout".equals(order.getString("orderStatus"));
        invoice.put("invoiceStatus", voided ? 1 : 0);
        if (voided) {
            invoice.put("invalidReason", order.getString("cancelCause"));
            // the time of the order's last refund
            for (Object o : order.getJSONArray("orderPayList")) {
                if ("refund".equals(((JSONObject) o).getString("payCategory")))
                    invoice.put("invalidTime", time(((JSONObject) o).getString("payTime")));
            }
        }
    }

    private static JSONObject product(String code, String name, int quantity, String unitPrice, String amount) {
        JSONObject product = new JSONObject(true);
        product.put("productionCode", code);
        product.put("productionName", name);
        product.put("quantity", quantity);
        product.put("unitPrice", unitPrice);
        product.put("amount", amount);
        product.put("taxType", "1");
        return product;
    }

    /** "yyyy-MM-dd HH:mm:ss" in milliseconds, 0 when it is not such a time. */
    private static long time(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
