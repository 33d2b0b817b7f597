package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rendatec.fnb.util.DigestUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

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
 * An invoice is kept in the "invoices" list, one entry per order: what was asked for it, and once
 * reported its number and time. An invoice of an order voided since (orderStatus "blankout") is
 * void, with the order's cause.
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
            JSONObject order = backend.find("orders", "orderId", orderId);
            if (order == null)
                return refuse("訂單不存在", null);
            JSONArray detail = new JSONArray();
            JSONObject invoice = backend.find("invoices", "orderId", orderId);
            if (invoice != null && !isBlank(invoice.getString("invoiceNumber")))
                detail.add(detail(invoice, order));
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
        JSONArray issued = new JSONArray();
        for (Object o : backend.list("invoices")) {
            JSONObject invoice = (JSONObject) o;
            if (isBlank(invoice.getString("invoiceNumber")))
                continue;
            JSONObject order = backend.find("orders", "orderId", invoice.getString("orderId"));
            JSONObject item = new JSONObject(true);
            item.put("invoiceId", invoice.getString("invoiceId"));
            item.put("orderId", invoice.getString("orderId"));
            item.put("invoiceNumber", invoice.getString("invoiceNumber"));
            item.put("foundTime", invoice.getLongValue("invoiceTime"));
            item.put("totalAmount", Math.round(order.getDoubleValue("orderAmount")));
            item.put("invoiceStatus", isVoid(order) ? 1 : 0);
            issued.add(0, item);
        }
        int size = p.getIntValue("pageSize") > 0 ? p.getIntValue("pageSize") : 20;
        int from = Math.min(issued.size(), Math.max(0, p.getIntValue("pageNo") - 1) * size);
        JSONObject page = new JSONObject(true);
        page.put("totalNum", issued.size());
        page.put("invoiceList", new JSONArray(issued.subList(from, Math.min(issued.size(), from + size))));
        return page;
    }

    /** The invoice of an order as the app reads it online: buyer, carrier or love code, amounts and dishes. */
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
        detail.put("invoiceStatus", isVoid(order) ? 1 : 0);
        if (isVoid(order)) {
            detail.put("invalidReason", order.getString("cancelCause"));
            detail.put("invalidTime", voidTime(order));
        }
        JSONArray products = new JSONArray();
        for (Object o : order.getJSONArray("orderItemList")) {
            JSONObject line = (JSONObject) o;
            int quantity = line.getIntValue("productQuantity") - line.getIntValue("refundQuantity");
            if (quantity <= 0)
                continue;
            JSONObject product = new JSONObject(true);
            product.put("productionCode", line.getString("productId"));
            product.put("productionName", line.getString("productName"));
            product.put("quantity", quantity);
            product.put("unitPrice", line.getString("productPrice"));
            product.put("amount", String.valueOf(Math.round(quantity * line.getDoubleValue("productPrice"))));
            product.put("taxType", "1");
            products.add(product);
        }
        detail.put("productList", products);
        return detail;
    }

    /**
     * The invoices issued from beginTime to endTime ("yyyy-MM-dd HH:mm:ss"; today without them): how
     * many and how much are in force, and how many and how much were voided since.
     */
    private MockResponse report(String beginTime, String endTime) {
        SimpleDateFormat parse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long begin, end;
        try {
            Calendar day = Calendar.getInstance();
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            begin = isBlank(beginTime) ? day.getTimeInMillis() : parse.parse(beginTime).getTime();
            end = isBlank(endTime) ? day.getTimeInMillis() + 24 * 3600_000L - 60_000 : parse.parse(endTime).getTime() + 59_999;
        } catch (ParseException e) {
            return refuse("時間格式有誤", null);
        }
        if (end < begin)
            return refuse("結束時間不可早於開始時間", null);
        double openNum = 0, openAmount = 0, cancelNum = 0, cancelAmount = 0;
        for (Object o : backend.list("invoices")) {
            JSONObject invoice = (JSONObject) o;
            long time = invoice.getLongValue("invoiceTime");
            if (isBlank(invoice.getString("invoiceNumber")) || time < begin || time > end)
                continue;
            JSONObject order = backend.find("orders", "orderId", invoice.getString("orderId"));
            double amount = Math.round(order.getDoubleValue("orderAmount"));
            if (isVoid(order)) {
                cancelNum++;
                cancelAmount += amount;
            } else {
                openNum++;
                openAmount += amount;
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

    private static boolean isVoid(JSONObject order) {
        return "blankout".equals(order.getString("orderStatus"));
    }

    /** When the order was voided: the time of its last refund. */
    private static long voidTime(JSONObject order) {
        long time = 0;
        for (Object o : order.getJSONArray("orderPayList")) {
            JSONObject payment = (JSONObject) o;
            if ("refund".equals(payment.getString("payCategory"))) {
                try {
                    time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(payment.getString("payTime")).getTime();
                } catch (ParseException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return time;
    }
}
