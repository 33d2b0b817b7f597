package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.Okio;
import standin.websocket.OrderSocket;

import static standin.backend.PosBackend.format;
import static standin.backend.PosBackend.isBlank;
import static standin.backend.PosBackend.ok;
import static standin.backend.PosBackend.refuse;
import static standin.backend.PosBackend.reply;

/**
 * The notices on the backend stand-in: the customers' service calls from the table QR codes
 * ("serviceCalls", a call a table, in the shape CallService reads, each call of the customer in its
 * callList), their orders from there (kept by OrderArea) and how many of the messages are unread;
 * the notices sent to the app over the order websocket
 * ("notices", through {@link OrderSocket}) and the receipts the app posts for them ("pushLogs");
 * the logs the app uploads ("appLogs"); the versions of the app published with their files; and the
 * plan's expiry. The public methods stand for the other programs that feed the backend: the QR code
 * menu, the maker publishing a version, the maker's billing, the maker asking for the devices' logs.
 */
public class NoticeArea implements Area {
    /** Where the app downloads a published version: the backend's own address (SolsaTiaApplication). */
    private static final String DOWNLOADS = "http://pos.example/fnb/download/";
    private static final int CALL_DONE = 2;
    private final PosBackend backend;
    /** The published app files, by their name in the download address. */
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private OrderSocket socket;

    NoticeArea(PosBackend backend) {
        this.backend = backend;
    }

    @Override
    public MockResponse route(String call, JSONObject p, JSONObject user, RecordedRequest request) {
        switch (call) {
            case "GET service/alert":
                List<JSONObject> calls = new ArrayList<>();
                for (Object o : backend.list("serviceCalls")) {
                    JSONObject item = backend.withBranch((JSONObject) o);
                    item.put("alertAmount", item.getJSONArray("callList").size());
                    calls.add(item);
                }
                Collections.sort(calls, (a, b) -> Long.compare(b.getLongValue("callDate"), a.getLongValue("callDate")));
                return ok(calls);
            case "PUT serve/servestatus":
                JSONObject serviceCall = backend.find("serviceCalls", "callId", p.getString("callId"));
                if (serviceCall == null)
                    return refuse("查無此服務呼叫", null);
                Integer status = p.getInteger("status");
                if (status == null || status < 0 || status > CALL_DONE)
                    return refuse("服務狀態有誤", null);
                serviceCall.put("status", status);
                return ok(null);
            case "GET service/quantity":
                // The calls not read yet, the orders still to print, and those to confirm where the branch confirms them.
                int unread = 0;
                for (Object o : backend.list("serviceCalls")) {
                    unread += ((JSONObject) o).getIntValue("status") == 0 ? 1 : 0;
                }
                for (Object o : backend.list("orders")) {
                    JSONObject order = (JSONObject) o;
                    unread += PrintArea.toPrint(backend, order) || eatFirst() && "unconfirm".equals(order.getString("orderStatus")) ? 1 : 0;
                }
                return ok(String.valueOf(unread));
            case "POST pushlog":
                if (backend.find("notices", "messageId", p.getString("pushId")) == null)
                    return refuse("查無此推播", null);
                JSONObject log = new JSONObject(true);
                log.put("pushId", p.getString("pushId"));
                log.put("pushType", p.getString("pushType"));
                log.put("usrId", user.getString("usrId"));
                log.put("time", format(System.currentTimeMillis()));
                backend.list("pushLogs").add(log);
                return ok(null);
            case "POST applog/upload":
                return upload(request, user);
        }
        return null;
    }

    /** The notices from now on also go to the app's open sockets on this websocket stand-in. */
    public void sendThrough(OrderSocket socket) {
        synchronized (backend) {
            this.socket = socket;
        }
    }

    /**
     * A customer at a table calls from the QR code menu (serveType 0 or 2 service, 1 pay in cash, 3
     * a dish), on the order they are eating (null when none). A table's open call takes the new one
     * into its list and is unread again. Returns the notice the app is sent.
     */
    public Map<String, String> callService(String tableCode, int serveType, String orderId) {
        synchronized (backend) {
            if (backend.find("tables", "tableCode", tableCode) == null || serveType < 0 || serveType > 3)
                throw new IllegalArgumentException("no such table or kind of call: " + tableCode + " " + serveType);
            long now = System.currentTimeMillis();
            JSONObject serviceCall = null;
            for (Object o : backend.list("serviceCalls")) {
                if (tableCode.equals(((JSONObject) o).getString("tableCode")) && ((JSONObject) o).getIntValue("status") != CALL_DONE)
                    serviceCall = (JSONObject) o;
            }
            if (serviceCall == null) {
                serviceCall = new JSONObject(true);
                serviceCall.put("callId", String.format("SC%02d", backend.list("serviceCalls").size() + 1));
                serviceCall.put("tableCode", tableCode);
                serviceCall.put("callList", new JSONArray());
                backend.list("serviceCalls").add(serviceCall);
            }
            if (orderId != null)
                serviceCall.put("orderId", orderId);
            serviceCall.put("serveType", serveType);
            serviceCall.put("status", 0);
            serviceCall.put("callDate", now);
            JSONObject detail = new JSONObject(true);
            detail.put("serveType", serveType);
            detail.put("callDate", now);
            serviceCall.getJSONArray("callList").add(detail);
            JSONObject notice = new JSONObject(true);
            notice.put("type", String.valueOf(serveType));
            notice.put("tableCode", tableCode);
            if (orderId != null)
                notice.put("orderId", orderId);
            return send(notice);
        }
    }

    /**
     * A customer at a table orders these dishes (by name, one of each) from the QR code menu; the
     * order waits for the shop to confirm it. A branch that confirms its customers' orders (eating
     * first) is told one waits; any other is told of a new order, which its print device prints.
     * Returns the notice the app is sent.
     */
    public Map<String, String> orderFromTable(String tableCode, String... dishNames) {
        synchronized (backend) {
            JSONObject order = backend.orders.customerOrder(tableCode, dishNames);
            JSONObject printDevice = backend.find("options", "optionType", "print_device");
            JSONObject notice = new JSONObject(true);
            notice.put("type", eatFirst() ? "order_confirm" : "new_order");
            notice.put("orderId", order.getString("orderId"));
            notice.put("isTogo", "0");
            notice.put("tableCode", tableCode);
            notice.put("printDevice", printDevice == null ? "" : printDevice.getString("optionValue"));
            return send(notice);
        }
    }

    /** The maker asks the branch's devices to check themselves and upload their logs. */
    public Map<String, String> gather() {
        synchronized (backend) {
            JSONObject notice = new JSONObject(true);
            notice.put("type", "gather");
            return send(notice);
        }
    }

    /**
     * The maker publishes a version of the app with its installation file, downloaded from the
     * version's upgradeUrl; force makes it a version the app must take.
     */
    public void publishVersion(String appVersion, int appCode, boolean force, String upgradeDesc, byte[] file) {
        synchronized (backend) {
            String name = "fnb_qrcode-" + appVersion + ".apk";
            files.put(name, file);
            JSONObject version = new JSONObject(true);
            version.put("appName", "fnb_qrcode");
            version.put("appType", "Android");
            version.put("appVersion", appVersion);
            version.put("appCode", appCode);
            version.put("isForce", force ? "T" : "F");
            version.put("upgradeDesc", upgradeDesc);
            version.put("upgradeUrl", DOWNLOADS + name);
            version.put("createTime", format(System.currentTimeMillis()));
            backend.list("appVersions").add(version);
        }
    }

    /** The maker's billing moves the end of the branch's plan. */
    public void setPlanExpiry(long millis) {
        synchronized (backend) {
            backend.data.getJSONObject("plan").put("expireDate", format(millis));
        }
    }

    /** A published file (GET download/{name}, no login needed). */
    MockResponse download(String name) {
        byte[] file = files.get(name);
        if (file == null)
            return reply(404, 404, "查無此檔案：" + name, null);
        return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                .setBody(new Buffer().write(file));
    }

    /**
     * Sends a notice (type, tableCode, orderId, printDevice ...: text values, as MyFCMService reads
     * them) to the branch's open sockets under a new messageId, and keeps it; returns it.
     */
    Map<String, String> send(JSONObject notice) {
        notice.put("messageId", UUID.randomUUID().toString());
        backend.list("notices").add(notice);
        if (socket != null)
            socket.send(backend.branch().getString("braId"), notice);
        Map<String, String> sent = new LinkedHashMap<>();
        for (String key : notice.keySet()) {
            sent.put(key, notice.getString(key));
        }
        return sent;
    }

    /** Whether the branch eats first, and so confirms its customers' orders. */
    private boolean eatFirst() {
        JSONObject option = backend.find("options", "optionType", "is_first_eat");
        return option != null && "1".equals(option.getString("optionValue"));
    }

    /** applog/upload: the multipart "file" part, kept with the text of each file in it when it is a zip. */
    private MockResponse upload(RecordedRequest request, JSONObject user) {
        String type = String.valueOf(request.getHeader("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!boundary.find())
            return refuse("缺少日誌檔案", null);
        String body = new String(request.getBody().clone().readByteArray(), StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher fileName = Pattern.compile("name=\"file\"; filename=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
            if (!fileName.find())
                continue;
            byte[] file = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            JSONObject log = new JSONObject(true);
            log.put("fileName", fileName.group(1));
            log.put("size", file.length);
            log.put("usrId", user.getString("usrId"));
            log.put("time", format(System.currentTimeMillis()));
            JSONObject entries = new JSONObject(true);
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(file))) {
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    entries.put(entry.getName(), Okio.buffer(Okio.source(zip)).readUtf8());
                }
            } catch (IOException e) {
                // not a zip: the file is kept by its name and size alone
            }
            log.put("entries", entries);
            backend.list("appLogs").add(log);
            return ok(null);
        }
        return refuse("缺少日誌檔案", null);
    }
}
