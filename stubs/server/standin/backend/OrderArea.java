package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static standin.backend.PosBackend.format;
import static standin.backend.PosBackend.isBlank;
import static standin.backend.PosBackend.ok;
import static standin.backend.PosBackend.refuse;

/**
 * Stand-in for the POS backend's orders (see PosBackend): selling, paying, the tables' live orders,
 * returns and refunds, order changes, the return reasons, the shop's discounts and its custom pay
 * ways. Orders are kept in the data's "orders" list in the shape the app's DocDetailedVo reads.
 * Every amount of an order (goods, discounts, service and seat cost, paid, still to pay) is worked
 * out here from its lines, its discounts, its payments and the branch's options.
 * <p>
 * An order is "unconfirm" (a customer's, waiting for the shop), "confirm" (eaten first, paid at the
 * end), "nopay" (to be settled), "payed", "blankout" (voided and refunded) or "invalid" (cancelled,
 * or emptied by an order change). The order-queue table and, when the "togo" option is on, the
 * take-away table stand beside the seeded tables.
 */
class OrderArea implements Area {
    /** The updatePrice of a line whose price was not changed. */
    private static final double SAME_PRICE = -888888;
    private static final String QUEUE_TABLE = "排隊";
    private static final String TOGO_TABLE = "外帶";
    /** Who placed the customers' orders from the QR code menu. */
    private static final String QR_MENU = "qrcode";
    private final PosBackend backend;
    private int sequence = 100;
    /** Whether the seeded orders' amounts were worked out. */
    private boolean seeded;

    OrderArea(PosBackend backend) {
        this.backend = backend;
    }

    @Override
    public MockResponse route(String call, JSONObject p, JSONObject user, RecordedRequest request) {
        if (!seeded) {
            seeded = true;
            for (Object order : backend.list("orders")) {
                amounts((JSONObject) order);
            }
        }
        switch (call) {
            case "POST order/operator":
                return operator(p, user);
            case "GET sale/list":
                return ok(saleList(p));
            case "GET table/list":
                return ok(tableList());
            case "GET table/orders":
                for (Object table : tableList()) {
                    if (((JSONObject) table).getString("tableCode").equals(p.getString("tableCode")))
                        return ok(table);
                }
                return refuse("桌台不存在", null);
            case "POST order/paytoken":
                return payToken(p);
            case "POST order/pay/cash/v1":
                return pay(p.getString("orderId"), p.getString("payWay"), p.getString("payAmount"), p);
            case "POST order/scanpay":
                if (isBlank(p.getString("qrcode")))
                    return refuse("缺少付款碼", null);
                return pay(p.getString("orderId"), isBlank(p.getString("payWay")) ? "scanpay" : p.getString("payWay"), p.getString("amount"), p);
            case "PUT order/waitpay":
                return move(p.getString("orderId"), "confirm", "nopay");
            case "PUT order/confirm":
                return move(p.getString("orderId"), "unconfirm", eatFirst() ? "confirm" : "nopay");
            case "PUT order/finish":
                return finish(p.getString("orderId"));
            case "PUT order/refundall":
                return refundAll(p);
            case "PUT order/unpayrefund":
                return returnLines(p);
            case "PUT order/togocompleted":
                return togoCompleted(p.getString("orderId"));
            case "PUT order/split":
                return split(p, user);
            case "PUT order/queue/confirm":
                return queueConfirm(p);
            case "GET reason/list":
                JSONArray reasons = new JSONArray();
                for (Object o : backend.list("reasons")) {
                    if (isBlank(p.getString("reasonType")) || p.getString("reasonType").equals(((JSONObject) o).getString("reasonType")))
                        reasons.add(o);
                }
                return ok(reasons);
            case "POST reason":
                return addReason(p);
            case "GET discount":
                JSONArray discounts = new JSONArray();
                for (Object o : backend.list("discounts")) {
                    discounts.add(backend.withBranch((JSONObject) o));
                }
                return ok(discounts);
            case "POST discount":
            case "PUT discount":
                return saveDiscount(call.startsWith("PUT") ? p.getString("discountId") : null, p);
            case "DELETE discount":
                return deleteDiscounts(p.getJSONArray("discountIds"));
            case "GET custompayway":
                return ok(backend.list("payWays"));
            case "POST custompayway":
                return addPayWay(p.getString("payName"));
        }
        if (call.matches("GET order/\\d+")) {
            JSONObject order = backend.find("orders", "orderId", call.substring("GET order/".length()));
            return order == null ? refuse("訂單不存在", null) : ok(order);
        }
        if (call.startsWith("PUT order/cancel/"))
            return cancel(call.substring("PUT order/cancel/".length()));
        if (call.startsWith("DELETE reason/"))
            return remove("reasons", "reasonId", call.substring("DELETE reason/".length()), "查無此原因");
        if (call.startsWith("DELETE custompayway/"))
            return remove("payWays", "customPayId", call.substring("DELETE custompayway/".length()), "查無此付款方式");
        return null;
    }

    /**
     * A new order (no orderId), dishes added to an order (orderId), or an order's lines and
     * discounts edited (isOrderUpdate 1: new prices of its lines, its discounts as sent). The reply's
     * data is the order's id.
     */
    private MockResponse operator(JSONObject p, JSONObject user) {
        JSONArray lines = p.getJSONArray("orderItemList");
        boolean update = "1".equals(p.getString("isOrderUpdate"));
        if (lines == null || lines.isEmpty())
            return refuse("請選擇餐點", null);
        for (Object o : lines) {
            if (((JSONObject) o).getIntValue("productQuantity") <= 0 || isBlank(((JSONObject) o).getString("productId")))
                return refuse("餐點數量有誤", null);
        }
        JSONObject order;
        if (isBlank(p.getString("orderId"))) {
            String tableCode = p.getString("tableCode");
            MockResponse refusal = tableRefusal(tableCode);
            if (refusal != null)
                return refusal;
            order = newOrder(tableCode, p.getString("diningWay"), p.getString("seatNum"), user);
            boolean eatFirst = "1".equals(p.getString("isFirstEat")) && !"togo".equals(order.getString("diningWay"));
            order.put("orderStatus", eatFirst ? "confirm" : "nopay");
            order.put("orderRemark", p.getString("orderRemark"));
            order.put("comsumerName", p.getString("comsumerName"));
            order.put("comsumerPhone", p.getString("comsumerPhone"));
        } else {
            order = backend.find("orders", "orderId", p.getString("orderId"));
            if (order == null)
                return refuse("訂單不存在", null);
            if (!live(order))
                return refuse("訂單已結束，不能修改", null);
        }
        if (update) {
            for (Object o : lines) {
                JSONObject line = line(order, ((JSONObject) o).getString("detailId"));
                if (line == null)
                    return refuse("餐點不在此訂單中", null);
                JSONObject sent = (JSONObject) o;
                line.put("updatePrice", sent.containsKey("updatePrice") ? sent.getDoubleValue("updatePrice") : SAME_PRICE);
                line.put("isWantPrint", sent.containsKey("isWantPrint") ? sent.getIntValue("isWantPrint") : line.getIntValue("isWantPrint"));
            }
            order.put("discountList", p.containsKey("discountList") ? discounts(p.getJSONArray("discountList")) : new JSONArray());
            order.put("orderRemark", p.getString("orderRemark"));
        } else {
            boolean adding = !order.getJSONArray("orderItemList").isEmpty();
            for (Object o : lines) {
                order.getJSONArray("orderItemList").add(newLine((JSONObject) o, adding));
            }
            if (p.containsKey("discountList"))
                order.put("discountList", discounts(p.getJSONArray("discountList")));
            order.put("isAddProduct", adding ? 1 : 0);
        }
        if (!isBlank(p.getString("seatNum")))
            order.put("seatNum", p.getString("seatNum"));
        amounts(order);
        return ok(order.getString("orderId"));
    }

    private JSONObject newOrder(String tableCode, String diningWay, String seatNum, JSONObject user) {
        JSONArray orders = backend.list("orders");
        long now = System.currentTimeMillis();
        String serial = String.format(Locale.US, "%04d", orders.size() + 1);
        JSONObject order = new JSONObject(true);
        order.put("orderId", new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(now)) + serial);
        order.put("orderSerialNo", serial);
        order.put("braId", backend.branch().getString("braId"));
        order.put("tableCode", tableCode == null ? "" : tableCode);
        order.put("diningWay", isBlank(diningWay) ? "diningroom" : diningWay);
        order.put("seatNum", isBlank(seatNum) ? "1" : seatNum);
        order.put("operatorCode", user.getString("usrNo"));
        order.put("createTime", now);
        order.put("printStatus", 0);
        order.put("togoStatus", 0);
        order.put("payedAmount", 0);
        order.put("orderItemList", new JSONArray());
        order.put("cancelOrderItemList", new JSONArray());
        order.put("discountList", new JSONArray());
        order.put("orderPayList", new JSONArray());
        orders.add(order);
        return order;
    }

    /**
     * A customer's order from the QR code menu at a table in use: one of each dish named, waiting
     * for the shop to confirm it.
     */
    JSONObject customerOrder(String tableCode, String... dishNames) {
        JSONObject table = backend.find("tables", "tableCode", tableCode);
        if (table == null || !table.getBooleanValue("enabled") || dishNames.length == 0)
            throw new IllegalArgumentException("no such table in use, or no dish: " + tableCode);
        JSONObject customer = new JSONObject();
        customer.put("usrNo", QR_MENU);
        JSONObject order = newOrder(tableCode, "diningroom", "1", customer);
        order.put("orderStatus", "unconfirm");
        for (String name : dishNames) {
            JSONObject dish = backend.find("dishes", "productName", name);
            if (dish == null)
                throw new IllegalArgumentException("no such dish: " + name);
            dish = (JSONObject) dish.clone();
            dish.put("productQuantity", 1);
            order.getJSONArray("orderItemList").add(newLine(dish, false));
        }
        amounts(order);
        return order;
    }

    /** A line of an order from a dish of the app's cart; tastes in the shape the order detail reads. */
    private JSONObject newLine(JSONObject dish, boolean added) {
        JSONObject line = new JSONObject(true);
        line.put("detailId", "L" + (++sequence));
        for (String key : new String[]{"productId", "productName", "productPrice", "productQuantity", "productPackages", "productIcon"}) {
            line.put(key, dish.get(key));
        }
        line.put("printName", isBlank(dish.getString("printName")) ? dish.getString("productName") : dish.getString("printName"));
        line.put("productCategoryId", dish.getString("categoryId"));
        line.put("refundQuantity", 0);
        line.put("updatePrice", dish.containsKey("updatePrice") ? dish.getDoubleValue("updatePrice") : SAME_PRICE);
        line.put("isDiscount", dish.containsKey("isDiscount") ? dish.getIntValue("isDiscount") : 1);
        line.put("isUpdatePrice", dish.containsKey("isUpdatePrice") ? dish.getIntValue("isUpdatePrice") : 1);
        line.put("isWantPrint", dish.containsKey("isWantPrint") ? dish.getIntValue("isWantPrint") : 1);
        line.put("isNewAdd", added ? 1 : 0);
        line.put("itemStatus", "confirmed");
        line.put("createTime", System.currentTimeMillis());
        JSONArray tastes = new JSONArray();
        for (Object o : array(dish, "tasteList")) {
            JSONObject chosen = (JSONObject) o;
            JSONObject taste = new JSONObject(true);
            taste.put("tasteId", isBlank(chosen.getString("tasteItemId")) ? chosen.getString("tasteId") : chosen.getString("tasteItemId"));
            taste.put("tasteName", chosen.getString("tasteName"));
            taste.put("tasteCategoryId", chosen.getString("tasteCategoryId"));
            taste.put("price", chosen.getIntValue("price"));
            tastes.add(taste);
        }
        line.put("tasteList", tastes);
        return line;
    }

    /** The order's discounts as the app sends them, without what only the app's lists keep. */
    private static JSONArray discounts(JSONArray sent) {
        JSONArray discounts = new JSONArray();
        for (Object o : sent) {
            JSONObject discount = new JSONObject(true);
            for (String key : new String[]{"discountId", "discountName", "discountType", "discountAmount", "discountPercentage"}) {
                discount.put(key, ((JSONObject) o).get(key));
            }
            discounts.add(discount);
        }
        return discounts;
    }

    /**
     * Works the order's amounts out again: the goods still ordered (a changed price, or the price with
     * its tastes or set-meal picks), the discounts in turn on what may be discounted, the service cost
     * (the branch's rate on the goods before discounts) and the seat cost (per seat) for meals not
     * taken away, the total settled to a whole amount as the branch's decimal options say, and what
     * is left to pay.
     */
    private void amounts(JSONObject order) {
        double discountable = 0, fixed = 0;
        for (Object o : order.getJSONArray("orderItemList")) {
            JSONObject line = (JSONObject) o;
            double value = (line.getIntValue("productQuantity") - line.getIntValue("refundQuantity")) * unitPrice(line);
            if (line.getIntValue("isDiscount") == 1)
                discountable += value;
            else
                fixed += value;
        }
        double goods = discountable + fixed;
        for (Object o : order.getJSONArray("discountList")) {
            JSONObject discount = (JSONObject) o;
            if (discountable > 0)
                discountable = discount.getIntValue("discountType") == 2 ? discountable + discount.getDoubleValue("discountAmount")
                        : discountable * discount.getDoubleValue("discountPercentage") / 100;
            discountable = Math.max(0, discountable);
        }
        boolean togo = "togo".equals(order.getString("diningWay"));
        double serve = togo ? 0 : goods * option("service_cost") / 100;
        double seat = togo ? 0 : option("seat_cost") * Math.max(1, parse(order.getString("seatNum")));
        RoundingMode mode = "1".equals(optionValue("is_price_retain_decimal")) && "giveup".equals(optionValue("decimal_process_method"))
                ? RoundingMode.DOWN : RoundingMode.HALF_UP;
        double total = BigDecimal.valueOf(discountable + fixed + serve + seat).setScale(0, mode).doubleValue();
        order.put("serveAmount", cents(serve));
        order.put("seatAmount", cents(seat));
        order.put("orderDiscountAmount", cents(goods - discountable - fixed));
        order.put("orderAmount", total);
        order.put("nopayAmount", Math.max(0, cents(total - order.getDoubleValue("payedAmount"))));
    }

    /** What one unit of a line costs: its changed price, or its price with its tastes or set-meal picks. */
    private static double unitPrice(JSONObject line) {
        if (line.getDoubleValue("updatePrice") != SAME_PRICE)
            return line.getDoubleValue("updatePrice");
        double price = line.getDoubleValue("productPrice");
        for (Object taste : array(line, "tasteList")) {
            price += ((JSONObject) taste).getDoubleValue("price");
        }
        if (array(line, "tasteList").isEmpty()) {
            for (Object group : array(line, "productPackages")) {
                for (Object o : array((JSONObject) group, "packageDetails")) {
                    JSONObject pick = (JSONObject) o;
                    price += pick.getDoubleValue("adjustPrice");
                    for (Object taste : array(pick, "tasteList")) {
                        price += pick.getIntValue("quantity") * ((JSONObject) taste).getDoubleValue("price");
                    }
                }
            }
        }
        return price;
    }

    /** The orders of the status a list asks for (as the sales lists name them), newest first, a page of them. */
    private JSONObject saleList(JSONObject p) {
        String status = isBlank(p.getString("orderStatus")) ? "all" : p.getString("orderStatus");
        List<JSONObject> found = new ArrayList<>();
        double total = 0;
        for (Object o : backend.list("orders")) {
            JSONObject order = (JSONObject) o;
            String state = order.getString("orderStatus");
            boolean listed;
            switch (status) {
                case "nopay":
                    listed = "nopay".equals(state) || "confirm".equals(state);
                    break;
                case "unprint":
                    listed = order.getIntValue("printStatus") != 1 && !"blankout".equals(state) && !"invalid".equals(state);
                    break;
                case "togocomplete":
                    listed = "payed".equals(state) && "togo".equals(order.getString("diningWay"));
                    break;
                default:
                    listed = "all".equals(status) || status.equals(state);
            }
            if (listed && (isBlank(p.getString("orderId")) || order.getString("orderId").contains(p.getString("orderId").trim()))) {
                found.add(0, order);
                total += order.getDoubleValue("orderAmount");
            }
        }
        int size = Math.max(1, p.getIntValue("pageSize") == 0 ? 20 : p.getIntValue("pageSize"));
        int from = Math.max(0, (Math.max(1, p.getIntValue("pageNo")) - 1) * size);
        JSONObject list = new JSONObject(true);
        list.put("orderList", found.subList(Math.min(from, found.size()), Math.min(from + size, found.size())));
        list.put("orderNumber", found.size());
        list.put("totalMoneny", total);
        return list;
    }

    /**
     * The branch's tables with their live orders: free (1), ordered and waiting to be confirmed (2),
     * eating (3), waiting to be paid (4) or out of use (5); then the order-queue table and the
     * take-away one.
     */
    private JSONArray tableList() {
        JSONArray tables = backend.tables();
        JSONObject queue = new JSONObject(true);
        queue.put("tableId", "QUEUE");
        queue.put("tableCode", QUEUE_TABLE);
        tables.add(queue);
        if ("1".equals(optionValue("togo"))) {
            JSONObject togo = new JSONObject(true);
            togo.put("tableId", "TOGO");
            togo.put("tableCode", TOGO_TABLE);
            tables.add(togo);
        }
        for (Object t : tables) {
            JSONObject table = (JSONObject) t;
            JSONArray orders = new JSONArray();
            String states = "";
            for (Object o : backend.list("orders")) {
                JSONObject order = (JSONObject) o;
                if (live(order) && table.getString("tableCode").equals(order.getString("tableCode"))) {
                    JSONObject summary = new JSONObject(true);
                    for (String key : new String[]{"orderId", "orderSerialNo", "seatNum", "tableCode", "orderStatus"}) {
                        summary.put(key, order.get(key));
                    }
                    summary.put("dinnerTime", order.getLongValue("createTime"));
                    orders.add(summary);
                    states += order.getString("orderStatus") + " ";
                }
            }
            table.put("orderList", orders);
            if (table.getIntValue("tableStatus") != 5)
                table.put("tableStatus", orders.isEmpty() ? 1 : states.contains("unconfirm") ? 2 : states.contains("nopay") ? 4 : 3);
        }
        return tables;
    }

    /** Null when an order may be placed at the table (none, a seeded table in use, the queue or take-away table). */
    private MockResponse tableRefusal(String tableCode) {
        if (isBlank(tableCode) || QUEUE_TABLE.equals(tableCode) || TOGO_TABLE.equals(tableCode))
            return null;
        JSONObject table = backend.find("tables", "tableCode", tableCode);
        if (table == null)
            return refuse("桌台不存在", null);
        return table.getBooleanValue("enabled") ? null : refuse("此桌台已停用", null);
    }

    /**
     * A pay token for the pay terminal: for paying an order (orderNo the order's id) or, with txnType
     * "refund", for refunding one of its payments (orderNo the payment's detail id).
     */
    private MockResponse payToken(JSONObject p) {
        double amount = parse(p.getString("payAmount"));
        if ("refund".equals(p.getString("txnType"))) {
            JSONObject payment = null;
            for (Object o : backend.list("orders")) {
                for (Object pay : ((JSONObject) o).getJSONArray("orderPayList")) {
                    if (((JSONObject) pay).getString("detailId").equals(p.getString("orderNo")))
                        payment = (JSONObject) pay;
                }
            }
            if (payment == null)
                return refuse("查無此付款", null);
            if (amount <= 0 || amount > payment.getDoubleValue("payAmount"))
                return refuse("退款金額有誤", null);
        } else {
            JSONObject order = backend.find("orders", "orderId", p.getString("orderNo"));
            if (order == null)
                return refuse("訂單不存在", null);
            if (amount <= 0 || amount > order.getDoubleValue("nopayAmount"))
                return refuse("付款金額有誤", null);
        }
        JSONObject token = new JSONObject(true);
        token.put("token", UUID.randomUUID().toString().replace("-", ""));
        return ok(token);
    }

    /**
     * A payment of an order that is being eaten or is to be settled. Cash may be more than is left to
     * pay (the rest is change, kept as the payment's returnAmount); another way may not. Paid in full,
     * the order is "payed".
     */
    private MockResponse pay(String orderId, String payWay, String amountText, JSONObject p) {
        JSONObject order = backend.find("orders", "orderId", orderId);
        if (order == null)
            return refuse("訂單不存在", null);
        if (!"confirm".equals(order.getString("orderStatus")) && !"nopay".equals(order.getString("orderStatus")))
            return refuse("此訂單不能付款", null);
        if (isBlank(payWay))
            return refuse("請選擇付款方式", null);
        double amount = parse(amountText), due = order.getDoubleValue("nopayAmount");
        if (amount <= 0)
            return refuse("付款金額有誤", null);
        if (!"cashpay".equals(payWay) && amount > due)
            return refuse("付款金額不可大於待付金額", null);
        double paid = Math.min(amount, due);
        JSONObject payment = new JSONObject(true);
        payment.put("detailId", "P" + (++sequence));
        payment.put("orderId", orderId);
        payment.put("braId", order.getString("braId"));
        payment.put("payCategory", "pay");
        payment.put("payWay", payWay);
        payment.put("payWayName", payWayName(payWay));
        payment.put("payAmount", amount);
        payment.put("returnAmount", cents(amount - paid));
        payment.put("payTime", format(System.currentTimeMillis()));
        payment.put("cardNo", p.getString("cardNo"));
        payment.put("payOrderId", p.getString("payOrderId"));
        order.getJSONArray("orderPayList").add(payment);
        order.put("payedAmount", cents(order.getDoubleValue("payedAmount") + paid));
        order.put("payWay", payWay);
        order.put("payWayName", payment.getString("payWayName"));
        amounts(order);
        if (order.getDoubleValue("nopayAmount") <= 0)
            order.put("orderStatus", "payed");
        return ok(payment);
    }

    private static String payWayName(String payWay) {
        switch (payWay) {
            case "cashpay":
                return "現金";
            case "yykpay":
                return "悠遊卡";
            case "linepay":
                return "LINE Pay";
            case "cardpay":
                return "信用卡";
            case "scanpay":
                return "掃碼支付";
            default:
                return payWay;
        }
    }

    /** Moves an order from one status to the next (waiting to be paid, confirmed). */
    private MockResponse move(String orderId, String from, String to) {
        JSONObject order = backend.find("orders", "orderId", orderId);
        if (order == null)
            return refuse("訂單不存在", null);
        if (!from.equals(order.getString("orderStatus")))
            return refuse("訂單狀態已變更，請重新整理", null);
        order.put("orderStatus", to);
        for (Object line : order.getJSONArray("orderItemList")) {
            ((JSONObject) line).put("itemStatus", "confirmed");
        }
        return ok(orderId);
    }

    /** An order with nothing left to pay (a free one, or one whose dishes were all returned) is done. */
    private MockResponse finish(String orderId) {
        JSONObject order = backend.find("orders", "orderId", orderId);
        if (order == null)
            return refuse("訂單不存在", null);
        if (!live(order) || "unconfirm".equals(order.getString("orderStatus")))
            return refuse("此訂單不能結帳", null);
        if (order.getDoubleValue("nopayAmount") > 0)
            return refuse("尚有未付金額", null);
        order.put("orderStatus", "payed");
        return ok(orderId);
    }

    /** Cancels an order nothing was paid for. */
    private MockResponse cancel(String orderId) {
        JSONObject order = backend.find("orders", "orderId", orderId);
        if (order == null)
            return refuse("訂單不存在", null);
        if (!live(order) || order.getDoubleValue("payedAmount") > 0)
            return refuse("已付款或已結束的訂單不能取消", null);
        order.put("orderStatus", "invalid");
        order.put("isOperatorCancel", 1);
        return ok(orderId);
    }

    /**
     * Voids a paid order: each payment is refunded the way it was paid (a card payment in cash when
     * the terminal could not refund it, isYYKPayUseCashRefund "Y"), kept as a "refund" entry.
     */
    private MockResponse refundAll(JSONObject p) {
        JSONObject order = backend.find("orders", "orderId", p.getString("orderId"));
        if (order == null)
            return refuse("訂單不存在", null);
        if (!"payed".equals(order.getString("orderStatus")))
            return refuse("只有已付款的訂單可以作廢", null);
        if (isBlank(p.getString("cancelCause")))
            return refuse("請輸入作廢原因", null);
        JSONArray details = new JSONArray();
        double total = 0, cash = 0;
        JSONArray payments = order.getJSONArray("orderPayList");
        for (Object o : new ArrayList<>(payments)) {
            JSONObject payment = (JSONObject) o;
            if (!"pay".equals(payment.getString("payCategory")))
                continue;
            String way = "yykpay".equals(payment.getString("payWay")) && "Y".equals(p.getString("isYYKPayUseCashRefund"))
                    ? "cashpay" : payment.getString("payWay");
            double amount = cents(payment.getDoubleValue("payAmount") - payment.getDoubleValue("returnAmount"));
            JSONObject refund = new JSONObject(true);
            refund.put("detailId", "P" + (++sequence));
            refund.put("orderId", order.getString("orderId"));
            refund.put("payCategory", "refund");
            refund.put("payWay", way);
            refund.put("payWayName", payWayName(way));
            refund.put("payAmount", 0);
            refund.put("returnAmount", amount);
            refund.put("payTime", format(System.currentTimeMillis()));
            payments.add(refund);
            JSONObject detail = new JSONObject(true);
            detail.put("refundAmount", amount);
            detail.put("refundWay", way);
            detail.put("refundWayName", payWayName(way));
            details.add(detail);
            total += amount;
            cash += "cashpay".equals(way) ? amount : 0;
        }
        order.put("orderStatus", "blankout");
        order.put("isRefund", 1);
        order.put("cancelCause", p.getString("cancelCause"));
        JSONObject result = new JSONObject(true);
        result.put("refundTotalAmount", cents(total));
        result.put("refundCashAmount", cents(cash));
        if (details.size() == 1) {
            result.put("refundWay", details.getJSONObject(0).getString("refundWay"));
            result.put("refundWayName", details.getJSONObject(0).getString("refundWayName"));
        }
        result.put("refundDetailList", details);
        return ok(result);
    }

    /**
     * Returns dishes of an order not yet paid: back to stock ("return") or written off ("cancel"),
     * with a reason. The reply tells what the dishes were worth and what of it was service cost.
     */
    private MockResponse returnLines(JSONObject p) {
        JSONObject order = backend.find("orders", "orderId", p.getString("orderId"));
        if (order == null)
            return refuse("訂單不存在", null);
        if (!live(order) || order.getDoubleValue("payedAmount") > 0)
            return refuse("已付款的訂單請整單作廢", null);
        if (isBlank(p.getString("refundReason")))
            return refuse("請輸入退菜原因", null);
        if (!"return".equals(p.getString("refundType")) && !"cancel".equals(p.getString("refundType")))
            return refuse("請選擇退菜去向", null);
        JSONArray returned = p.getJSONArray("refundList");
        if (returned == null || returned.isEmpty())
            return refuse("請選擇要退的餐點", null);
        for (Object o : returned) {
            JSONObject line = line(order, ((JSONObject) o).getString("orderItemId"));
            int quantity = ((JSONObject) o).getIntValue("refundQuantity");
            if (line == null)
                return refuse("餐點不在此訂單中", null);
            if (quantity <= 0 || quantity > line.getIntValue("productQuantity") - line.getIntValue("refundQuantity"))
                return refuse("退菜數量有誤", null);
        }
        double rate = "togo".equals(order.getString("diningWay")) ? 0 : option("service_cost") / 100;
        double worth = 0, serve = 0;
        for (Object o : returned) {
            JSONObject line = line(order, ((JSONObject) o).getString("orderItemId"));
            int quantity = ((JSONObject) o).getIntValue("refundQuantity");
            double value = quantity * unitPrice(line);
            line.put("refundQuantity", line.getIntValue("refundQuantity") + quantity);
            line.put("refundAmount", cents(line.getDoubleValue("refundAmount") + value * (1 + rate)));
            line.put("refundServeAmount", cents(line.getDoubleValue("refundServeAmount") + value * rate));
            line.put("refundReason", p.getString("refundReason"));
            line.put("refundType", p.getString("refundType"));
            worth += value * (1 + rate);
            serve += value * rate;
        }
        amounts(order);
        JSONObject result = new JSONObject(true);
        result.put("orderId", order.getString("orderId"));
        result.put("refundAmount", cents(worth));
        result.put("serveAmount", cents(serve));
        return ok(result);
    }

    private MockResponse togoCompleted(String orderId) {
        JSONObject order = backend.find("orders", "orderId", orderId);
        if (order == null)
            return refuse("訂單不存在", null);
        if (!"togo".equals(order.getString("diningWay")) || !"payed".equals(order.getString("orderStatus")))
            return refuse("只有已付款的外帶訂單可以取餐", null);
        if (order.getIntValue("togoStatus") == 1)
            return refuse("此外帶訂單已取餐", null);
        order.put("togoStatus", 1);
        return ok(orderId);
    }

    /**
     * Moves dishes of an order to another table: onto an order already there (newOrderId), or to a
     * new order at that table; all of an order's dishes to a table with no order given moves the
     * order itself. Moved dishes keep the table and serial number they came from. An order left with
     * no dish is "invalid".
     */
    private MockResponse split(JSONObject p, JSONObject user) {
        JSONObject from = backend.find("orders", "orderId", p.getString("oldOrderId"));
        if (from == null)
            return refuse("訂單不存在", null);
        if (!live(from) || from.getDoubleValue("payedAmount") > 0)
            return refuse("已付款或已結束的訂單不能轉台", null);
        String tableCode = p.getString("tableCode");
        MockResponse refusal = isBlank(tableCode) ? refuse("請選擇桌台", null) : tableRefusal(tableCode);
        if (refusal != null)
            return refusal;
        JSONObject to = null;
        if (!isBlank(p.getString("newOrderId"))) {
            to = backend.find("orders", "orderId", p.getString("newOrderId"));
            if (to == null || to == from || !live(to) || !tableCode.equals(to.getString("tableCode")))
                return refuse("目標訂單不存在", null);
        }
        JSONArray ids = p.getJSONArray("detailIdList");
        if (ids == null || ids.isEmpty())
            return refuse("請選擇餐點", null);
        List<JSONObject> moved = new ArrayList<>();
        for (Object id : ids) {
            JSONObject line = line(from, String.valueOf(id));
            if (line == null)
                return refuse("餐點不在此訂單中", null);
            moved.add(line);
        }
        JSONArray fromLines = from.getJSONArray("orderItemList");
        if (to == null && moved.size() == fromLines.size()) {
            from.put("tableCode", tableCode);
            return ok(from.getString("orderId"));
        }
        if (to == null) {
            to = newOrder(tableCode, from.getString("diningWay"), from.getString("seatNum"), user);
            to.put("orderStatus", from.getString("orderStatus"));
        }
        for (JSONObject line : moved) {
            fromLines.remove(line);
            line.put("sourceTableCode", from.getString("tableCode"));
            line.put("sourceOrderSerialNo", from.getString("orderSerialNo"));
            to.getJSONArray("orderItemList").add(line);
        }
        if (fromLines.isEmpty())
            from.put("orderStatus", "invalid");
        amounts(from);
        amounts(to);
        return ok(to.getString("orderId"));
    }

    /** Seats an order of the order queue at a table and confirms it. */
    private MockResponse queueConfirm(JSONObject p) {
        JSONObject order = backend.find("orders", "orderId", p.getString("orderId"));
        if (order == null || !QUEUE_TABLE.equals(order.getString("tableCode")) || !live(order))
            return refuse("排隊訂單不存在", null);
        MockResponse refusal = isBlank(p.getString("tableCode")) || QUEUE_TABLE.equals(p.getString("tableCode"))
                ? refuse("請選擇桌台", null) : tableRefusal(p.getString("tableCode"));
        if (refusal != null)
            return refusal;
        order.put("tableCode", p.getString("tableCode"));
        if ("unconfirm".equals(order.getString("orderStatus")))
            move(order.getString("orderId"), "unconfirm", eatFirst() ? "confirm" : "nopay");
        return ok(order.getString("orderId"));
    }

    private MockResponse addReason(JSONObject p) {
        if (isBlank(p.getString("reasonConent")))
            return refuse("請輸入原因", null);
        for (Object o : backend.list("reasons")) {
            if (p.getString("reasonConent").trim().equals(((JSONObject) o).getString("reasonConent")))
                return refuse("此原因已存在", null);
        }
        JSONObject reason = new JSONObject(true);
        reason.put("reasonId", "RS" + (++sequence));
        reason.put("reasonType", isBlank(p.getString("reasonType")) ? 1 : p.getIntValue("reasonType"));
        reason.put("reasonConent", p.getString("reasonConent").trim());
        backend.list("reasons").add(reason);
        return ok(reason.getString("reasonId"));
    }

    /** A new discount (no id) or new values of one: 1 takes a percentage of the amount, 2 adds an amount. */
    private MockResponse saveDiscount(String discountId, JSONObject p) {
        if (isBlank(p.getString("discountName")))
            return refuse("請輸入優惠名稱", null);
        int type = p.getIntValue("discountType");
        if (type != 1 && type != 2)
            return refuse("優惠類型有誤", null);
        if (type == 1 && (p.getDoubleValue("discountPercentage") <= 0))
            return refuse("折扣比例有誤", null);
        JSONObject discount;
        if (discountId == null) {
            discount = new JSONObject(true);
            discount.put("discountId", "DC" + (++sequence));
            backend.list("discounts").add(discount);
        } else {
            discount = backend.find("discounts", "discountId", discountId);
            if (discount == null)
                return refuse("查無此優惠", null);
        }
        discount.put("discountName", p.getString("discountName").trim());
        discount.put("discountType", type);
        discount.put("discountAmount", parse(p.getString("discountAmount")));
        discount.put("discountPercentage", p.getDoubleValue("discountPercentage"));
        return ok(discount.getString("discountId"));
    }

    private MockResponse deleteDiscounts(JSONArray ids) {
        if (ids == null || ids.isEmpty())
            return refuse("請選擇要刪除的優惠", null);
        for (Object id : ids) {
            if (backend.find("discounts", "discountId", String.valueOf(id)) == null)
                return refuse("查無此優惠", null);
        }
        for (Object id : ids) {
            backend.list("discounts").remove(backend.find("discounts", "discountId", String.valueOf(id)));
        }
        return ok(null);
    }

    private MockResponse addPayWay(String name) {
        if (isBlank(name))
            return refuse("請輸入付款方式名稱", null);
        if (backend.find("payWays", "payName", name.trim()) != null)
            return refuse("此付款方式已存在", null);
        JSONObject payWay = new JSONObject(true);
        payWay.put("customPayId", "CP" + (++sequence));
        payWay.put("payName", name.trim());
        backend.list("payWays").add(payWay);
        return ok(payWay.getString("customPayId"));
    }

    private MockResponse remove(String list, String key, String id, String unknown) {
        JSONObject item = backend.find(list, key, id);
        if (item == null)
            return refuse(unknown, null);
        backend.list(list).remove(item);
        return ok(null);
    }

    static JSONObject line(JSONObject order, String detailId) {
        for (Object o : order.getJSONArray("orderItemList")) {
            if (((JSONObject) o).getString("detailId").equals(detailId))
                return (JSONObject) o;
        }
        return null;
    }

    /** Whether the order is still at its table: not paid, voided or cancelled. */
    private static boolean live(JSONObject order) {
        String status = order.getString("orderStatus");
        return "unconfirm".equals(status) || "confirm".equals(status) || "nopay".equals(status);
    }

    private boolean eatFirst() {
        return "1".equals(optionValue("is_first_eat"));
    }

    private String optionValue(String type) {
        JSONObject option = backend.find("options", "optionType", type);
        return option == null ? null : option.getString("optionValue");
    }

    private double option(String type) {
        return parse(optionValue(type));
    }

    private static JSONArray array(JSONObject item, String key) {
        JSONArray array = item.getJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    private static double parse(String number) {
        try {
            return number == null ? 0 : Double.parseDouble(number.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double cents(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
