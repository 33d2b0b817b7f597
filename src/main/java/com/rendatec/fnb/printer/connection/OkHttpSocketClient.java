/*
 * Keeps one process-wide WebSocket to the address built from AppConfig and the application's
 * socket path, and passes non-heartbeat messages to one MessageListener. Construction connects at
 * once. A chain of one-shot timer tasks sends "PING" whenever nothing has been sent for
 * HEARTBEAT_INTERVAL, and "PONG" replies may carry a new interval. When the socket is found
 * closed, the interval shrinks and reconnect rebuilds the connection 1.3 seconds later. OkHttp
 * threads, both Timers and callers share the flag and interval fields; only heartbeat scheduling
 * and stopping are serialized, by heartbeatLock.
 */
package com.rendatec.fnb.printer.connection;

import android.content.Intent;

import com.valrabex.wrapper.utils.LogUtils;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.config.AppConfig;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpSocketClient {
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a reference to a
     * half-built client.
     */
    private static volatile OkHttpSocketClient instance = null;
    /**
     * In milliseconds and changed at runtime: it is set from a PONG's "interval" in seconds, cut
     * when the socket is found closed, and raised after many PONGs. Because it is static, the
     * value persists across close and reconnect.
     */
    private static long HEARTBEAT_INTERVAL = 59000; // 默认心跳间隔
    private MessageListener listener;
    private WebSocket webSocket = null;
    private boolean isOpen = false;
    /**
     * Guards scheduleHeartbeat so at most one heartbeat task is pending while the socket is open.
     * Close and failure events clear it so the next schedule starts fresh.
     */
    private boolean heartbeatScheduled = false; //心跳是否已启动
    private boolean reconnecting = false; //是否正在重连
    /**
     * Once true, the interval in PONG replies is ignored; only stopHeartbeat and close reset it.
     */
    private boolean intervalReduced = false; //间隔是否已调低
    private OkHttpClient httpClient = null;
    private Timer reconnectTimer = null;
    private Timer heartbeatTimer = null;
    private TimerTask heartbeatTask = null;
    private final Object heartbeatLock = new Object();
    /**
     * Updated only when data is actually written, so the heartbeat sends PING only after a full
     * interval without outgoing traffic; incoming messages do not count.
     */
    private long lastActivityTime = System.currentTimeMillis();
    /**
     * Counts PONGs since the last reset, and is reset whenever the socket is found closed. Above
     * 100, each heartbeat PING lengthens the interval by 5000 ms.
     */
    private int pongCount = 0;
    /**
     * Set by requestPing and consumed by the first PONG or failure, which clears it and broadcasts
     * "success" or "fail" once.
     */
    private boolean notifyResult = false; // 是否是获取状态的手动检测



    /**
     * Receives forwarded text and binary messages (heartbeats excluded), opens, closes and
     * failures, all on OkHttp's listener thread.
     */
    public interface MessageListener {
        void onMessage2(String text);

        void onFailure2(Throwable t, Response response);

        void onOpen2(Response response);

        void onClose(int code, String reason);
    }


    public static OkHttpSocketClient getInstance() {
        // The unsynchronized check keeps later calls cheap; the synchronized re-check stops two
        // threads from both creating a client.
        if (instance == null) {
            synchronized (OkHttpSocketClient.class) {
                if (instance == null) {
                    instance = new OkHttpSocketClient();
                }
            }
        }
        return instance;
    }

    private OkHttpSocketClient() {
        setup();
    }

    /**
     * At most one reconnect task is pending; a call made while one is pending is logged and
     * dropped together with its message. After 1300 ms the task rebuilds the client and connection
     * if the socket is still closed, and otherwise resends the message. When it rebuilds, this
     * task does not send the message.
     */
    private void reconnect(final String message) {
        logError("OkHttpSocketClient reconnect::" + message);
        if (reconnecting) return;
        reconnecting = true;
        TimerTask reconnectTask = new TimerTask() {
            @Override
            public void run() {
                if (!isOpen) {
                    setup();
                } else if (message != null) {
                    send(message);
                }
                // Cleared only after the task has run, so the next failure can schedule another
                // attempt.
                reconnecting = false;
            }
        };

        // A fresh Timer is made for each attempt; the field keeps only the latest one, so close
        // can cancel it.
        reconnectTimer = new Timer();
        reconnectTimer.schedule(reconnectTask, 1300);
    }

    /**
     * Writes only when the socket is marked open and present; otherwise it goes through reconnect,
     * which resends the data 1.3 seconds later only if the socket is open by then.
     */
    private void send(final String data) {
        if (isOpen) {
            logDebug("OkHttpSocketClient send data::" + data);
            if (webSocket != null) {
                // Sending counts as activity, so a steady flow of sends keeps the heartbeat from
                // sending PING.
                lastActivityTime = System.currentTimeMillis();
                webSocket.send(data);
            } else {
                isOpen = false;
                reconnect(data);
            }
        } else {
            reconnect(data);
        }
    }

    private void logDebug(String msg) {
        LogUtils.d(msg);
    }


    private void logError(String msg) {
        LogUtils.e(msg);
    }

    /**
     * Always builds a new OkHttpClient before connecting; the earlier client is replaced here, not
     * shut down.
     */
    private void setup() {
        createHttpClient();
        connect();
    }

    private void createHttpClient() {
        httpClient = new OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(10, TimeUnit.SECONDS)//设置写的超时时间
                .connectTimeout(10, TimeUnit.SECONDS)//设置连接超时时间
                .build();
    }

    private void connect() {
        // isOpen stays false until the listener's onOpen fires, so any send made in the meantime
        // goes through reconnect.
        isOpen = false;
        Request request = new Request.Builder().url(AppConfig.websocketUrl + SolsaTiaApplication.getSocketPath()).build();
        // Drops any earlier socket before opening the new one, so the field only tracks the newest
        // connection.
        if (webSocket != null) webSocket.cancel();
        if (httpClient == null) createHttpClient();
        webSocket = httpClient.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                isOpen = true;
                OkHttpSocketClient.this.webSocket = webSocket;
                if (listener != null) listener.onOpen2(response);
                logDebug(response != null ? "onOpen：" + response.toString() : "websocket onOpen");
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                // A binary PING frame is only logged; every other binary frame is decoded as UTF-8
                // and forwarded like text.
                if ("PING".equals(bytes.utf8())) {
                    logDebug("onMessage 2：heart beat");
                } else {
                    logDebug("onMessage 2：" + bytes.utf8());
                    if (listener != null) listener.onMessage2(bytes.utf8());
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // Any text frame shows the link is up, so isOpen is set here as well as in onOpen.
                isOpen = true;
                // Text containing "PONG" is a heartbeat reply and is never forwarded to the
                // listener.
                if (text != null && text.contains("PONG")) {
                    // 手动测试结果返回
                    if (notifyResult) {
                        notifyResult = false;
                        Intent intent = new Intent("com.rendatec.fnb.service.ACTION_PUSH_FROM_AUTO_CHECK");
                        intent.putExtra("response", "success");
                        SolsaTiaApplication.getContext().sendBroadcast(intent);
                    }

                    pongCount++;
                    logDebug("onMessage ：heart beat--" + text);
                    if (!intervalReduced) {
                        // The reply is parsed as JSON only for its "interval" field, given in
                        // seconds; a PONG that is not JSON just logs the error and keeps the
                        // current interval. For example, "interval":10 is below 20, so it becomes
                        // 30 and then 30000 ms, while "interval":45 becomes 45000 ms.
                        try {
                            JSONObject jsonObject = new JSONObject(text);
                            if (jsonObject.has("interval")) {
                                HEARTBEAT_INTERVAL = jsonObject.getInt("interval");
                                if (HEARTBEAT_INTERVAL < 20) {
                                    HEARTBEAT_INTERVAL = 30;
                                }
                                HEARTBEAT_INTERVAL = HEARTBEAT_INTERVAL * 1000L;
                            }
                        } catch (JSONException e) {
                            logError("json error：" + e.getLocalizedMessage());
                        }
                    }
                } else {
                    logDebug("onMessage ：" + text);
                    if (listener != null) listener.onMessage2(text);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                isOpen = false;
                heartbeatScheduled = false;
                // Both onClosing and onClosed notify the listener, so one close can reach onClose
                // twice.
                if (listener != null) listener.onClose(code, reason);
                logError("onClosing：" + reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                isOpen = false;
                heartbeatScheduled = false;
                if (listener != null) listener.onClose(code, reason);

                logError("onClosing：" + reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // 手动测试结果返回
                if (notifyResult) {
                    // The manual check is answered with "fail" here, mirroring the "success" sent
                    // on a PONG.
                    notifyResult = false;
                    Intent intent = new Intent("com.rendatec.fnb.service.ACTION_PUSH_FROM_AUTO_CHECK");
                    intent.putExtra("response", "fail");
                    SolsaTiaApplication.getContext().sendBroadcast(intent);
                }
                // Failure clears the open and heartbeat flags but schedules nothing. The next
                // send, requestPing or pending heartbeat run finds the socket closed and
                // reconnects.
                heartbeatScheduled = false;
                isOpen = false;
                if (listener != null) listener.onFailure2(t, response);
                logError(response != null ? "onFailure：" + response.toString() : "websocket onFailure");
                t.printStackTrace();
            }
        });
    }

    //设置监听
    public void setListener(MessageListener listener) {
        // Replaces the listener without touching the connection; null stops forwarding, because
        // every callback checks for it.
        this.listener = listener;
    }

    /**
     * Opens the socket again with the given listener.
     */
    public void connect(MessageListener listener) {
        // Builds a new client and connection whether or not one is open. After close, which drops
        // both the listener and the client, this is the way to start again.
        this.listener = listener;
        setup();
    }

    //请求ping
    public void requestPing(boolean notify, boolean resetHeartbeat) {
        // With resetHeartbeat true, a PING goes out at once, through reconnect if the socket is
        // closed. Otherwise the heartbeat is scheduled, which also reconnects when the socket is
        // closed.
        notifyResult = notify;
        if (resetHeartbeat) {
            send("PING");
        } else {
            scheduleHeartbeat();
        }
    }

    //是否已经链接上
    public boolean isConnected() {
        // Reflects the last open, message, close or failure event seen from OkHttp, not a live
        // probe.
        return isOpen;
    }

    //有isOpen判断是否要启动心跳
    public void scheduleHeartbeat() {
        // There are three cases. Open and already scheduled does nothing; closed shrinks the
        // interval and reconnects with a PING; open and not yet scheduled queues a new one-shot
        // task.
        if (heartbeatScheduled || !isOpen) {
            if (!isOpen) {
                // Above 60000 ms the interval drops by 10000, above 20000 ms by 5000, and
                // otherwise it is unchanged. For example, 65000 becomes 55000, 59000 becomes
                // 54000, and 24000 becomes 19000 and then stays. Setting intervalReduced stops a
                // later PONG from restoring the server's value.
                if (HEARTBEAT_INTERVAL > 60000) {
                    HEARTBEAT_INTERVAL -= 10000;
                    intervalReduced = true;
                } else if (HEARTBEAT_INTERVAL > 20000) {
                    HEARTBEAT_INTERVAL -= 5000;
                    intervalReduced = true;
                }
                pongCount = 0;
                heartbeatScheduled = false;
                reconnect("PING");
            }
        } else {
            // Only one heartbeat task is kept; any earlier one is cancelled before a new one is
            // made, one caller at a time (the push receiver's check and the socket's open race here).
            synchronized (heartbeatLock) {
            if (heartbeatTask != null) {
                heartbeatTask.cancel();
            }
            logDebug("isOpen--" + isOpen);
            logDebug("HEART_TIME--" + HEARTBEAT_INTERVAL);

            // A one-shot task that fires after HEARTBEAT_INTERVAL. While the socket is open, it
            // sends PING if enough idle time has passed and then queues its successor, so the
            // heartbeat runs as a chain. If the socket is closed when it fires, it shrinks the
            // interval and reconnects instead, and the chain ends there.
            heartbeatTask = new TimerTask() {
                @Override
                public void run() {
                    if (isOpen) {
                        long currentTime = System.currentTimeMillis();
                        // Idle time counts from the last send. With sends every 30 s and a 59000
                        // ms interval, no PING goes out, yet the task still reschedules itself.
                        long idleTime = currentTime - lastActivityTime;

                        if (idleTime >= HEARTBEAT_INTERVAL) {
                            if (isOpen) {
                                send("PING");
                                // After more than 100 PONGs since the last reset, every PING
                                // lengthens the next wait by 5000 ms, for example from 59000 to
                                // 64000.
                                if (pongCount > 100) {
                                    HEARTBEAT_INTERVAL = HEARTBEAT_INTERVAL + 5000;
                                }
                            } else {
                                // Reached only if another thread marked the socket closed between
                                // the two checks.
                                if (!isOpen) {
                                    pongCount = 0;
                                    reconnect("PING");
                                }
                            }
                        }
                        // Cleared first so the recursive scheduleHeartbeat passes its guard and
                        // queues the next task.
                        heartbeatScheduled = false;
                        scheduleHeartbeat();
                    } else {
                        if (HEARTBEAT_INTERVAL > 60000) {
                            HEARTBEAT_INTERVAL -= 10000;
                            intervalReduced = true;
                        } else if (HEARTBEAT_INTERVAL > 20000) {
                            HEARTBEAT_INTERVAL -= 5000;
                            intervalReduced = true;
                        }
                        pongCount = 0;
                        heartbeatScheduled = false;
                        reconnect("PING");
                    }
                }
            };

            // The Timer is created lazily and reused. stopHeartbeat cancels it and sets it to
            // null, because a cancelled Timer cannot accept new tasks.
            if (heartbeatTimer == null) {
                heartbeatTimer = new Timer();
            }
            heartbeatTimer.schedule(heartbeatTask, HEARTBEAT_INTERVAL);

            heartbeatScheduled = true;
            }
        }
    }

    public boolean isHeartbeatScheduled() {
        return heartbeatScheduled;
    }

    //手动退出心跳
    public void stopHeartbeat() {
        // Also clears intervalReduced, so the interval in the next PONG is honoured again.
        synchronized (heartbeatLock) {
        if (heartbeatTask != null) {
            heartbeatTask.cancel();
        }
        heartbeatTask = null;
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
        }
        heartbeatTimer = null;
        heartbeatScheduled = false;
        intervalReduced = false;
        }
    }

    public void close() {
        // Tears down the listener, both timers, OkHttp's executor and the socket. The singleton
        // instance remains, and connect(listener) builds a new client afterwards.
        logError("${javaClass.simpleName} closeAnyWay ");
        listener = null;
        if (reconnectTimer != null) reconnectTimer.cancel();
        reconnectTimer = null;
        if (heartbeatTask != null) {
            heartbeatTask.cancel();
        }
        heartbeatTask = null;
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
        }
        heartbeatTimer = null;
        heartbeatScheduled = false;
        if (httpClient != null && httpClient.dispatcher() != null) {
            // Shutting down the dispatcher's executor stops this client's worker threads from
            // taking new calls.
            httpClient.dispatcher().executorService().shutdown();
        }
        httpClient = null;
        if (webSocket != null) webSocket.cancel();
        webSocket = null;
        isOpen = false;
        reconnecting = false;
        intervalReduced = false;
    }
}
