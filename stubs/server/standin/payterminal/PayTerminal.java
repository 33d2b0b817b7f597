/*
 * Stand-in for the pay terminal (the shop's card and QR code reader) that the app reaches at
 * http://<pay IP>:8080/service/pay, the pay IP being the one set under 設定 → 設備設定. A device is
 * not rebuilt: this one approves what the app asks of it. A payment (POST /service/pay) is approved
 * for the amount sent, in cents, with a reference (tranx_id) and the channel of the pay type; a
 * refund (POST /service/pay/refund) is approved when the order was paid here at least that much and
 * not refunded since. A request without the backend's pay token or with no amount is declined.
 * Replies carry the status ("succ" or "fail") and a message, as the app's PayResponVo reads them.
 * It listens on 127.0.0.1 only.
 */
package standin.payterminal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class PayTerminal {
    private final MockWebServer server = new MockWebServer();
    /** Approved payments and refunds, oldest first, as answered. */
    private final List<JSONObject> approved = new ArrayList<>();

    public void start(int port) throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                        .setBody(answer(request.getPath(), request.getBody().readUtf8()).toJSONString());
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), port);
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** A copy of the approved payments and refunds (each with "refund" true or false). */
    public synchronized List<JSONObject> approved() {
        return new ArrayList<>(approved);
    }

    private synchronized JSONObject answer(String path, String body) {
        JSONObject sent = body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
        boolean refund = path.endsWith("/service/pay/refund");
        long amount = sent.getLongValue(refund ? "refund_amount" : "pay_amount");
        JSONObject reply = new JSONObject(true);
        reply.put("order_no", sent.getString("order_no"));
        reply.put("pay_amount", amount);
        reply.put("deviceInfo", "stand-in terminal");
        String refusal = sent.getString("token") == null || sent.getString("token").isEmpty() ? "缺少支付憑證"
                : amount <= 0 ? "金額有誤" : refund && amount > refundable(sent.getString("order_no")) ? "退款金額超過可退金額" : null;
        if (refusal != null) {
            reply.put("status", "fail");
            reply.put("message", refusal);
            return reply;
        }
        reply.put("status", "succ");
        reply.put("message", refund ? "退款成功" : "交易成功");
        reply.put("channel_code", channel(sent.getIntValue("pay_type")));
        reply.put("tranx_id", "TX" + (approved.size() + 1001));
        reply.put("card_no", "****" + (1000 + approved.size()));
        reply.put("txnDate", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
        JSONObject kept = new JSONObject(true);
        kept.putAll(reply);
        kept.put("refund", refund);
        approved.add(kept);
        return reply;
    }

    /** What payments of the order approved here still hold, in cents. */
    private long refundable(String orderNo) {
        long left = 0;
        for (JSONObject done : approved) {
            if (done.getString("order_no").equals(orderNo))
                left += done.getBooleanValue("refund") ? -done.getLongValue("pay_amount") : done.getLongValue("pay_amount");
        }
        return left;
    }

    /** The channel a pay type of the app's pay dialog is paid through (PayTypeDialog's TYPE_...). */
    private static String channel(int payType) {
        switch (payType) {
            case 1:
                return "linepay";
            case 99:
                return "cardpay";
            default:
                return "yykpay";
        }
    }
}
