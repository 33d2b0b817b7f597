/*
 * Stand-in for the order websocket that the app reaches at AppConfig.websocketUrl + the branch id
 * (OkHttpSocketClient, PushService). It runs on this machine only (okhttp's MockWebServer on
 * 127.0.0.1, taking websocket upgrades); a run or test points AppConfig.websocketUrl at url().
 * It answers the app's heartbeat ("PING") with a PONG that names the interval, and sends each
 * branch's open sockets the notices the backend stand-in hands it (PosBackend.notices()), as the
 * JSON text that MyFCMService.dispatch reads.
 */
package standin.websocket;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class OrderSocket {
    /** The heartbeat interval, in seconds, that each PONG tells the app. */
    private static final int INTERVAL = 59;
    private final MockWebServer server = new MockWebServer();
    /** The open sockets, each under the branch id its address ends with. */
    private final Map<WebSocket, String> open = new LinkedHashMap<>();
    private int connections;
    private int pings;

    public void start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                return new MockResponse().withWebSocketUpgrade(listener(path.substring(path.lastIndexOf('/') + 1)));
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    /** The address the app's AppConfig.websocketUrl takes; the app adds its branch id. */
    public String url() {
        return "ws://127.0.0.1:" + server.getPort() + "/websocket/order/";
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** Sends a notice to every socket open for the branch; returns how many it reached. */
    public synchronized int send(String braId, JSONObject notice) {
        int reached = 0;
        for (Map.Entry<WebSocket, String> socket : open.entrySet()) {
            if (socket.getValue().equals(braId) && socket.getKey().send(notice.toJSONString()))
                reached++;
        }
        return reached;
    }

    /** Closes every open socket from the server's side, as a dropped network would. */
    public synchronized void dropAll() {
        for (WebSocket socket : open.keySet()) {
            socket.close(1001, "going away");
        }
        open.clear();
    }

    /** Sockets opened since the start, closed ones included. */
    public synchronized int connections() {
        return connections;
    }

    /** The sockets open now. */
    public synchronized int openCount() {
        return open.size();
    }

    /** Heartbeats (PING) received. */
    public synchronized int pings() {
        return pings;
    }

    private WebSocketListener listener(final String braId) {
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                synchronized (OrderSocket.this) {
                    connections++;
                    open.put(webSocket, braId);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if (!"PING".equals(text))
                    return;
                synchronized (OrderSocket.this) {
                    pings++;
                }
                JSONObject pong = new JSONObject(true);
                pong.put("type", "PONG");
                pong.put("interval", INTERVAL);
                webSocket.send(pong.toJSONString());
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, reason);
                closed(webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                closed(webSocket);
            }
        };
    }

    private synchronized void closed(WebSocket webSocket) {
        open.remove(webSocket);
    }
}
