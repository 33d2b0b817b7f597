/*
 * Print-queue calls are matched on the call string, and null is returned for any other call so
 * another area can take it. Fetching an order stores the caller's deviceId header in "printingOn"
 * and refuses every other device until "POST release" removes it. The reply is a copy that omits
 * printingOn and marks each dish isNewAdd 1 unless its printStatus is 1. Marking dishes first
 * checks that every id is in the order, so one bad id changes nothing, then recomputes the order's
 * printStatus.
 */
package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static standin.backend.PosBackend.ok;
import static standin.backend.PosBackend.refuse;

/**
 * The print queue's calls on the backend stand-in, on the orders of OrderArea: the orders still to
 * print, an order fetched for printing (and held for the device that prints it until it releases
 * it), which print locations printed it, and its dishes marked printed. A dish is printed once its
 * "printStatus" is 1; an order is printed when all its dishes are. The orders to print are those
 * the shop has taken (eaten first, "confirm") or that are paid, not yet printed: an order waiting
 * to be paid is printed when it is paid, a customer's order once the shop confirms it, or at once
 * when the backend sent it to the print device as a new order (NoticeArea).
 */
class PrintArea implements Area {
    private final PosBackend backend;

    PrintArea(PosBackend backend) {
        this.backend = backend;
    }

    @Override
    public MockResponse route(String call, JSONObject p, JSONObject user, RecordedRequest request) {
        if (call.equals("GET order/list/unprint")) {
            JSONArray orders = new JSONArray();
            for (Object o : backend.list("orders")) {
                JSONObject order = (JSONObject) o;
                if (toPrint(backend, order))
                    orders.add(order);
            }
            JSONObject list = new JSONObject(true);
            list.put("orderList", orders);
            list.put("orderNumber", orders.size());
            return ok(list);
        }
        if (!call.equals("GET order/printorder") && !call.equals("PUT order/updateprint") && !call.equals("POST print/status/v1")
                && !call.equals("POST release"))
            return null;
        JSONObject order = backend.find("orders", "orderId", p.getString("orderId"));
        if (order == null)
            return refuse("訂單不存在", null);
        String device = request.getHeader("deviceId");
        switch (call) {
            case "GET order/printorder":
                if (order.containsKey("printingOn") && !order.getString("printingOn").equals(device))
                    return refuse("此訂單正在其他設備列印", null);
                order.put("printingOn", device);
                return ok(forPrinting(order));
            case "PUT order/updateprint":
                JSONArray ids = p.getJSONArray("orderItemId");
                for (Object id : ids == null ? new JSONArray() : ids) {
                    if (OrderArea.line(order, String.valueOf(id)) == null)
                        return refuse("餐點不在此訂單中", null);
                }
                for (Object id : ids == null ? new JSONArray() : ids) {
                    OrderArea.line(order, String.valueOf(id)).put("printStatus", p.getIntValue("printStatus"));
                }
                order.put("printStatus", printed(order) ? 1 : 0);
                return ok(null);
            case "POST print/status/v1":
                order.put("printDeviceStatus", p.getString("status"));
                return ok(null);
            default:
                order.remove("printingOn");
                return ok(null);
        }
    }

    /** Whether the order is still to print: taken by the shop, paid, or a customer's sent to the print device as new. */
    static boolean toPrint(PosBackend backend, JSONObject order) {
        String status = order.getString("orderStatus");
        boolean sent = false;
        for (Object o : backend.list("notices")) {
            JSONObject notice = (JSONObject) o;
            sent |= "new_order".equals(notice.getString("type")) && order.getString("orderId").equals(notice.getString("orderId"));
        }
        return !printed(order) && ("confirm".equals(status) || "payed".equals(status) || "unconfirm".equals(status) && sent);
    }

    /** The order as the print code reads it: whether it was printed, and each dish still to print marked new. */
    private static JSONObject forPrinting(JSONObject order) {
        JSONObject copy = new JSONObject(true);
        copy.putAll(order);
        copy.remove("printingOn");
        copy.put("printStatus", printed(order) ? 1 : 0);
        JSONArray lines = new JSONArray();
        for (Object o : order.getJSONArray("orderItemList")) {
            JSONObject line = new JSONObject(true);
            line.putAll((JSONObject) o);
            line.put("isNewAdd", line.getIntValue("printStatus") == 1 ? 0 : 1);
            lines.add(line);
        }
        copy.put("orderItemList", lines);
        return copy;
    }

    private static boolean printed(JSONObject order) {
        for (Object line : order.getJSONArray("orderItemList")) {
            if (((JSONObject) line).getIntValue("printStatus") != 1)
                return false;
        }
        return true;
    }
}
