/*
 * On the first call each "dishStock" entry is copied onto its dish, turning stock keeping on.
 * Every call parses beginTime and endTime, falling back to today up to now if either fails to
 * parse, and a range includes the whole minute of its end. Handovers and daily checks take their
 * figures from figures() and wait in the in-memory drafts map under ids made of prefix, time and
 * sequence. Saving moves a draft into its backend list, stamped with checkTime, so saving the same
 * id again is refused. Each new one starts at the last saved record's time.
 */
package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static standin.backend.OrderArea.cents;
import static standin.backend.PosBackend.format;
import static standin.backend.PosBackend.isBlank;
import static standin.backend.PosBackend.ok;
import static standin.backend.PosBackend.refuse;

/**
 * Stand-in for the POS backend's reports (see PosBackend): the statistics reports (takings by pay
 * way, dishes sold, dishes' stock left, abnormal orders, the summary), the shift handovers and the
 * daily checks. Every figure is worked out on each call from the orders OrderArea keeps, by the time
 * they were placed: sales are the paid orders ("payed"), money is their payments less the change
 * given and the refunds of voided orders ("blankout"). A range the caller does not give is today up
 * to now.
 * <p>
 * A handover covers the orders since the last one was handed over (or since the start of the day),
 * a daily check those since the last check; each is generated as a draft with its own id and kept
 * ("changeRecords", "dayChecks") once saved under that id. A dish whose stock is kept
 * (isOpenStockManager 1) opens each day with its stockNum; the stock report tells what the orders of
 * that day left of it (dishes returned to stock count back). The seed's "dishStock" sets that on the
 * seeded dishes.
 */
class ReportArea implements Area {
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private final PosBackend backend;
    /** Handovers and daily checks generated and not saved yet, by their id. */
    private final Map<String, JSONObject> drafts = new LinkedHashMap<>();
    private int sequence;
    private boolean seeded;

    ReportArea(PosBackend backend) {
        this.backend = backend;
    }

    @Override
    public MockResponse route(String call, JSONObject p, JSONObject user, RecordedRequest request) {
        if (!seeded) {
            seeded = true;
            for (Object o : backend.list("dishStock")) {
                JSONObject dish = backend.find("dishes", "productId", ((JSONObject) o).getString("productId"));
                dish.put("isOpenStockManager", 1);
                dish.put("stockNum", ((JSONObject) o).getIntValue("stockNum"));
            }
        }
        long[] range = range(p);
        switch (call) {
            case "GET channels":
                JSONArray channels = new JSONArray();
                for (Object o : backend.list("payWays")) {
                    JSONObject channel = new JSONObject(true);
                    channel.put("channelName", ((JSONObject) o).getString("payName"));
                    channel.put("channelCode", ((JSONObject) o).getString("payName"));
                    channels.add(channel);
                }
                return ok(channels);
            case "GET cashout":
                return ok(cashout(range, p.getString("payWay")));
            case "GET sale/hot":
                JSONObject hot = new JSONObject(true);
                hot.put("productList", dishesSold(range, p.getString("categoryId")));
                return ok(withRange(hot, range));
            case "GET report/stock":
                return stock(p);
            case "GET order/abnormal":
                JSONObject abnormal = new JSONObject(true);
                abnormal.put("orderList", abnormal(range, p));
                return ok(withRange(abnormal, range));
            case "GET summary":
                return ok(summary(range));
            case "GET change/record/generator":
                long start = last("changeRecords", "changeTime", startOfToday());
                JSONObject handover = draft("CR", start, p.getString("operatorCode"), user);
                handover.put("businessTime", start);
                handover.put("changeTime", handover.getLongValue("createTime"));
                return ok(handover);
            case "POST change/record":
                return save("changeRecords", "CR", p.getString("recordId"), "查無此交班記錄");
            case "GET change/record":
                JSONObject shifts = new JSONObject(true);
                List<JSONObject> handedOver = within("changeRecords", "changeTime", range);
                shifts.put("totalSize", handedOver.size());
                shifts.put("recordList", page(handedOver, p));
                return ok(shifts);
            case "GET day/check/generator":
                return ok(dayCheck(p.getString("operatorCode"), user));
            case "POST day/check":
                for (Object o : backend.list("orders")) {
                    String status = ((JSONObject) o).getString("orderStatus");
                    if ("nopay".equals(status) || "confirm".equals(status))
                        return refuse("尚有未結帳的訂單，不能日結", null);
                }
                return save("dayChecks", "DC", p.getString("recordId"), "查無此日結記錄");
            case "GET day/check":
                JSONObject checks = withRange(new JSONObject(true), range);
                List<JSONObject> checked = within("dayChecks", "checkTime", range);
                checks.put("totalSize", checked.size());
                checks.put("recordList", page(checked, p));
                return ok(checks);
            case "GET daily/dailyList":
                JSONObject daily = new JSONObject(true);
                List<JSONObject> all = within("dayChecks", "checkTime", new long[]{0, Long.MAX_VALUE / 2});
                daily.put("total", all.size());
                daily.put("recordList", page(all, p));
                return ok(daily);
        }
        return null;
    }

    /**
     * Money taken by pay way over the range (what was paid less the change), then the refunds of
     * voided orders as one "refund" row; the totals are the rows', split by dining room and take-away.
     * A pay way asked for keeps only its row.
     */
    private JSONObject cashout(long[] range, String payWay) {
        Map<String, JSONObject> rows = new LinkedHashMap<>();
        double diningroom = 0, togo = 0;
        for (JSONObject order : orders(range)) {
            for (Object o : order.getJSONArray("orderPayList")) {
                JSONObject payment = (JSONObject) o;
                boolean refund = "refund".equals(payment.getString("payCategory"));
                String way = refund ? "refund" : payment.getString("payWay");
                if (!isBlank(payWay) && !payWay.equals(way))
                    continue;
                double money = refund ? -payment.getDoubleValue("returnAmount") : net(payment);
                JSONObject row = rows.get(way);
                if (row == null) {
                    rows.put(way, row = new JSONObject(true));
                    row.put("payWay", way);
                    row.put("payWayName", refund ? "作廢退款" : payment.getString("payWayName"));
                }
                row.put("payMoney", cents(row.getDoubleValue("payMoney") + money));
                if (togo(order))
                    togo += money;
                else
                    diningroom += money;
            }
        }
        JSONObject cashout = withRange(new JSONObject(true), range);
        cashout.put("saleMoneyAmount", cents(diningroom + togo));
        cashout.put("diningroomAmount", cents(diningroom));
        cashout.put("togoAmount", cents(togo));
        cashout.put("payDetails", new ArrayList<>(rows.values()));
        return cashout;
    }

    /** The dishes of the paid orders over the range (of one category when asked), by how many were sold. */
    private List<JSONObject> dishesSold(long[] range, String categoryId) {
        Map<String, JSONObject> dishes = new LinkedHashMap<>();
        for (JSONObject order : orders(range)) {
            if (!"payed".equals(order.getString("orderStatus")))
                continue;
            for (Object o : order.getJSONArray("orderItemList")) {
                JSONObject line = (JSONObject) o;
                int quantity = line.getIntValue("productQuantity") - line.getIntValue("refundQuantity");
                if (quantity <= 0 || !isBlank(categoryId) && !categoryId.equals(line.getString("productCategoryId")))
                    continue;
                JSONObject dish = dishes.get(line.getString("productId"));
                if (dish == null) {
                    dishes.put(line.getString("productId"), dish = new JSONObject(true));
                    dish.put("productId", line.getString("productId"));
                    dish.put("productName", line.getString("productName"));
                }
                dish.put("productQuantity", dish.getIntValue("productQuantity") + quantity);
            }
        }
        List<JSONObject> sold = new ArrayList<>(dishes.values());
        Collections.sort(sold, (a, b) -> b.getIntValue("productQuantity") - a.getIntValue("productQuantity"));
        return sold;
    }

    /**
     * What is left on a day (reportDate, today when none) of each dish whose stock is kept, of one
     * category or one dish when asked: its stock less what that day's orders took (not those
     * cancelled or still waiting for the shop).
     */
    private MockResponse stock(JSONObject p) {
        long day;
        try {
            day = isBlank(p.getString("reportDate")) ? startOfToday()
                    : new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(p.getString("reportDate")).getTime();
        } catch (ParseException e) {
            return refuse("日期格式有誤", null);
        }
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(day);
        next.add(Calendar.DATE, 1);
        JSONArray stock = new JSONArray();
        for (Object d : backend.list("dishes")) {
            JSONObject dish = (JSONObject) d;
            if (dish.getIntValue("isOpenStockManager") != 1 || dish.getIntValue("stockNum") < 0
                    || !isBlank(p.getString("categoryId")) && !p.getString("categoryId").equals(dish.getString("categoryId"))
                    || !isBlank(p.getString("productId")) && !p.getString("productId").equals(dish.getString("productId")))
                continue;
            int left = dish.getIntValue("stockNum");
            for (JSONObject order : orders(new long[]{day, next.getTimeInMillis() - 60000})) {
                if ("invalid".equals(order.getString("orderStatus")) || "unconfirm".equals(order.getString("orderStatus")))
                    continue;
                for (Object o : order.getJSONArray("orderItemList")) {
                    JSONObject line = (JSONObject) o;
                    if (dish.getString("productId").equals(line.getString("productId")))
                        left -= line.getIntValue("productQuantity") - ("return".equals(line.getString("refundType")) ? line.getIntValue("refundQuantity") : 0);
                }
            }
            JSONObject row = new JSONObject(true);
            row.put("productId", dish.getString("productId"));
            row.put("productName", dish.getString("productName"));
            row.put("stockNum", Math.max(0, left));
            stock.add(row);
        }
        return ok(stock);
    }

    /**
     * The orders over the range that were voided or cancelled (abnormalType 1) or had dishes returned
     * (2), newest first; of one operator (by user code or number) and one pay way when asked.
     */
    private List<JSONObject> abnormal(long[] range, JSONObject p) {
        String operator = p.getString("operatorCode");
        JSONObject user = backend.find("users", "userCode", operator);
        String type = p.getString("abnormalType");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject order : orders(range)) {
            if (!isBlank(operator) && !operator.equals(order.getString("operatorCode"))
                    && (user == null || !user.getString("usrNo").equals(order.getString("operatorCode"))))
                continue;
            boolean paidThatWay = isBlank(p.getString("payWay"));
            for (Object o : order.getJSONArray("orderPayList")) {
                paidThatWay = paidThatWay || p.getString("payWay").equals(((JSONObject) o).getString("payWay"));
            }
            if (!paidThatWay)
                continue;
            JSONObject returned = null;
            for (Object o : order.getJSONArray("orderItemList")) {
                if (((JSONObject) o).getIntValue("refundQuantity") > 0)
                    returned = (JSONObject) o;
            }
            boolean voided = "blankout".equals(order.getString("orderStatus")) || order.getIntValue("isOperatorCancel") == 1;
            if (voided && !"2".equals(type))
                found.add(0, abnormalItem(order, "1", order.getString("cancelCause")));
            if (returned != null && !"1".equals(type))
                found.add(0, abnormalItem(order, "2", returned.getString("refundReason")));
        }
        return found;
    }

    private static JSONObject abnormalItem(JSONObject order, String refundType, String reason) {
        JSONObject item = new JSONObject(true);
        for (String key : new String[]{"orderId", "orderAmount", "tableCode", "createTime", "operatorCode"}) {
            item.put(key, order.get(key));
        }
        item.put("refundReason", reason);
        item.put("refundType", refundType);
        return item;
    }

    /** The paid orders over the range: their amounts and counts, in all, in the dining room and taken away; the dishes sold. */
    private JSONObject summary(long[] range) {
        double[] money = new double[3];
        int[] count = new int[3];
        for (JSONObject order : orders(range)) {
            if ("payed".equals(order.getString("orderStatus"))) {
                for (int i : new int[]{0, togo(order) ? 1 : 2}) {
                    money[i] += order.getDoubleValue("orderAmount");
                    count[i]++;
                }
            }
        }
        JSONObject summary = withRange(new JSONObject(true), range);
        String[] names = {"", "togo", "diningroom"};
        for (int i = 0; i < 3; i++) {
            summary.put(i == 0 ? "businessMoney" : names[i] + "SaleMoney", cents(money[i]));
            summary.put(i == 0 ? "saleOrderNum" : names[i] + "OrderNum", count[i]);
            summary.put(i == 0 ? "orderAvgMoney" : names[i] + "AvgMoney", count[i] == 0 ? 0 : cents(money[i] / count[i]));
        }
        summary.put("newProductSaleList", dishesSold(range, null));
        return summary;
    }

    /**
     * The day's check: the orders since the last check, the handovers made since and the shift still
     * open (the orders since the last handover, by the user who checks), what was received and the
     * cash to hand in; kept as a draft until it is saved.
     */
    private JSONObject dayCheck(String operatorCode, JSONObject user) {
        long start = last("dayChecks", "endTime", startOfToday());
        JSONObject check = draft("DC", start, operatorCode, user);
        long end = check.getLongValue("createTime");
        check.put("beginTime", start);
        check.put("endTime", end);
        check.put("businessTime", format(start));
        check.put("changeTime", format(end));
        check.put("receiveAmount", check.getDoubleValue("receiveAmountQuantity"));
        check.put("handAomunt", cents(check.getDoubleValue("cashIncomeAmount") - check.getDoubleValue("cashRefundAmount")));
        List<JSONObject> records = within("changeRecords", "changeTime", new long[]{start, end});
        long opened = Math.max(start, last("changeRecords", "changeTime", start));
        List<JSONObject> open = orders(new long[]{opened, end});
        if (!open.isEmpty()) {
            JSONObject shift = figures(open);
            shift.put("braId", check.getString("braId"));
            shift.put("operatorCode", check.getString("operatorCode"));
            shift.put("businessTime", opened);
            shift.put("changeTime", end);
            records.add(0, shift);
        }
        JSONArray shifts = new JSONArray();
        for (JSONObject record : records) {
            JSONObject shift = new JSONObject(true);
            shift.putAll(record);
            shift.put("shiftDetailId", "SD" + (++sequence));
            shift.put("receiveMoney", record.getDoubleValue("receiveAmountQuantity"));
            shift.put("handMoney", cents(record.getDoubleValue("cashIncomeAmount") - record.getDoubleValue("cashRefundAmount")));
            shift.put("otherIncomeAmount", cents(record.getDoubleValue("receiveAmountQuantity") - shift.getDoubleValue("handMoney")));
            shifts.add(shift);
        }
        check.put("dayCheckShiftDetailList", shifts);
        return check;
    }

    /** A new handover or daily check of the orders from start to now, kept by its id until it is saved. */
    private JSONObject draft(String prefix, long start, String operatorCode, JSONObject user) {
        long now = System.currentTimeMillis();
        JSONObject draft = figures(orders(new long[]{start, now}));
        draft.put("recordId", prefix + now + (++sequence));
        draft.put("braId", backend.branch().getString("braId"));
        draft.put("operatorCode", isBlank(operatorCode) ? user.getString("usrNo") : operatorCode);
        draft.put("createTime", now);
        drafts.put(draft.getString("recordId"), draft);
        return draft;
    }

    /** Keeps a draft of this kind (its id's prefix) in its list, the time it was saved with it. */
    private MockResponse save(String list, String prefix, String recordId, String unknown) {
        JSONObject draft = recordId == null || !recordId.startsWith(prefix) ? null : drafts.remove(recordId);
        if (draft == null)
            return refuse(unknown, null);
        draft.put("checkTime", System.currentTimeMillis());
        backend.list(list).add(draft);
        return ok(recordId);
    }

    /**
     * The figures of a handover or daily check: the paid orders (count, amount, diners, dining room
     * and take-away), the discounts of orders and of dishes whose price was lowered, the voided orders
     * and their refunds, the dishes returned before paying, and the money received by pay way (cash,
     * card, e-wallets, EasyCard, the shop's own ways) less change and refunds.
     */
    private JSONObject figures(List<JSONObject> orders) {
        JSONObject f = new JSONObject(true);
        Map<String, JSONObject> ways = new LinkedHashMap<>();
        for (JSONObject order : orders) {
            String status = order.getString("orderStatus");
            String place = togo(order) ? "Takeout" : "Diningroom";
            if ("payed".equals(status)) {
                add(f, "orderQuantity", 1);
                add(f, "orderAmountQuantity", order.getDoubleValue("orderAmount"));
                add(f, "dinerQuantity", Math.max(1, order.getIntValue("seatNum")));
                add(f, place.toLowerCase(Locale.US) + "SaleAmount", order.getDoubleValue("orderAmount"));
                add(f, place.toLowerCase(Locale.US) + "OrderCount", 1);
                if (order.getDoubleValue("orderDiscountAmount") > 0) {
                    add(f, "orderDiscountAmount", order.getDoubleValue("orderDiscountAmount"));
                    add(f, "discountOrderCount", 1);
                }
            } else if ("blankout".equals(status)) {
                add(f, "blankoutAmount", order.getDoubleValue("orderAmount"));
                add(f, "blankoutOrderAmount", 1);
            } else if ("nopay".equals(status) || "confirm".equals(status)) {
                add(f, "noPayOrderCount", 1);
            }
            for (Object o : order.getJSONArray("orderItemList")) {
                JSONObject line = (JSONObject) o;
                int left = line.getIntValue("productQuantity") - line.getIntValue("refundQuantity");
                double lowered = line.getDoubleValue("productPrice") - line.getDoubleValue("updatePrice");
                if ("payed".equals(status) && line.getDoubleValue("updatePrice") != -888888 && lowered > 0 && left > 0) {
                    add(f, "productDiscountAmount", lowered * left);
                    add(f, "productDiscountCount", 1);
                }
                if (line.getIntValue("refundQuantity") > 0 && !"invalid".equals(status)) {
                    add(f, "unpayRefundAmount", line.getDoubleValue("refundAmount"));
                    add(f, "unpay" + place + "RefundAmount", line.getDoubleValue("refundAmount"));
                    add(f, "unpayRefundCount", 1);
                }
            }
            for (Object o : order.getJSONArray("orderPayList")) {
                JSONObject payment = (JSONObject) o;
                String way = payment.getString("payWay");
                boolean refund = "refund".equals(payment.getString("payCategory"));
                double money = refund ? -payment.getDoubleValue("returnAmount") : net(payment);
                if (refund) {
                    add(f, "payRefundAmount", -money);
                    add(f, "pay" + place + "RefundAmount", -money);
                    add(f, "payRefundCount", 1);
                }
                if ("cashpay".equals(way))
                    add(f, refund ? "cashRefundAmount" : "cashIncomeAmount", Math.abs(money));
                add(f, "receiveAmountQuantity", money);
                if (kind(way) != null)
                    add(f, kind(way), money);
                JSONObject detail = ways.get(way);
                if (detail == null) {
                    ways.put(way, detail = new JSONObject(true));
                    detail.put("payWay", way);
                    detail.put("payWayName", payment.getString("payWayName"));
                }
                add(detail, "payAmount", money);
            }
        }
        JSONArray custom = new JSONArray();
        for (JSONObject detail : ways.values()) {
            if (kind(detail.getString("payWay")) == null) {
                JSONObject way = new JSONObject(true);
                way.put("name", detail.getString("payWayName"));
                way.put("amount", detail.getDoubleValue("payAmount"));
                custom.add(way);
            }
        }
        for (String key : new String[]{"orderQuantity", "orderAmountQuantity", "receiveAmountQuantity", "dinerQuantity",
                "cashIncomeAmount", "cashRefundAmount", "blankoutOrderAmount", "cash", "card", "wallet", "yykAmount"}) {
            add(f, key, 0);
        }
        add(f, "discountAmount", f.getDoubleValue("orderDiscountAmount") + f.getDoubleValue("productDiscountAmount"));
        add(f, "refundTotalAmount", f.getDoubleValue("payRefundAmount") + f.getDoubleValue("unpayRefundAmount"));
        add(f, "refundTotalCount", f.getIntValue("payRefundCount") + f.getIntValue("unpayRefundCount"));
        f.put("averageOrderConsumer", f.getIntValue("orderQuantity") == 0 ? 0 : cents(f.getDoubleValue("orderAmountQuantity") / f.getIntValue("orderQuantity")));
        f.put("averagePeopleConsumer", f.getIntValue("dinerQuantity") == 0 ? 0 : cents(f.getDoubleValue("orderAmountQuantity") / f.getIntValue("dinerQuantity")));
        f.put("changeDetails", new ArrayList<>(ways.values()));
        f.put("customPayList", custom);
        return f;
    }

    /** Adds to a figure, kept to whole cents (a whole number when it is one). */
    private static void add(JSONObject figures, String key, double amount) {
        double sum = cents(figures.getDoubleValue(key) + amount);
        figures.put(key, sum == Math.rint(sum) ? (Object) (long) sum : (Object) sum);
    }

    /** The figure that money paid this way counts in (cash, card, e-wallets, EasyCard); null for the shop's own ways. */
    private static String kind(String payWay) {
        switch (payWay) {
            case "cashpay":
                return "cash";
            case "cardpay":
                return "card";
            case "yykpay":
                return "yykAmount";
            case "linepay":
            case "scanpay":
                return "wallet";
            default:
                return null;
        }
    }

    /** What a payment brought in: the amount paid less the change given back. */
    private static double net(JSONObject payment) {
        return payment.getDoubleValue("payAmount") - payment.getDoubleValue("returnAmount");
    }

    private static boolean togo(JSONObject order) {
        return "togo".equals(order.getString("diningWay"));
    }

    /** The orders placed over the range (to the end of its last minute, the app's times being whole minutes), oldest first. */
    private List<JSONObject> orders(long[] range) {
        List<JSONObject> orders = new ArrayList<>();
        for (Object o : backend.list("orders")) {
            long placed = ((JSONObject) o).getLongValue("createTime");
            if (placed >= range[0] && placed < range[1] - range[1] % 60000 + 60000)
                orders.add((JSONObject) o);
        }
        return orders;
    }

    /** The saved records of a list whose time falls in the range, newest first. */
    private List<JSONObject> within(String list, String timeKey, long[] range) {
        List<JSONObject> found = new ArrayList<>();
        for (Object o : backend.list(list)) {
            long time = ((JSONObject) o).getLongValue(timeKey);
            if (time >= range[0] && time < range[1] - range[1] % 60000 + 60000)
                found.add(0, (JSONObject) o);
        }
        return found;
    }

    /** The time of the last saved record of a list, or this one when there is none. */
    private long last(String list, String timeKey, long none) {
        JSONArray records = backend.list(list);
        return records.isEmpty() ? none : records.getJSONObject(records.size() - 1).getLongValue(timeKey);
    }

    private static List<JSONObject> page(List<JSONObject> items, JSONObject p) {
        int size = p.getIntValue("pageSize") <= 0 ? 10 : p.getIntValue("pageSize");
        int from = Math.min(items.size(), (Math.max(1, p.getIntValue("pageNo")) - 1) * size);
        return items.subList(from, Math.min(items.size(), from + size));
    }

    /** The range asked for (beginTime, endTime), today up to now where none is given. */
    private static long[] range(JSONObject p) {
        SimpleDateFormat time = new SimpleDateFormat(TIME, Locale.US);
        try {
            return new long[]{isBlank(p.getString("beginTime")) ? startOfToday() : time.parse(p.getString("beginTime")).getTime(),
                    isBlank(p.getString("endTime")) ? System.currentTimeMillis() : time.parse(p.getString("endTime")).getTime()};
        } catch (ParseException e) {
            return new long[]{startOfToday(), System.currentTimeMillis()};
        }
    }

    private static JSONObject withRange(JSONObject reply, long[] range) {
        reply.put("beginTime", range[0]);
        reply.put("endTime", range[1]);
        return reply;
    }

    private static long startOfToday() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis();
    }
}
