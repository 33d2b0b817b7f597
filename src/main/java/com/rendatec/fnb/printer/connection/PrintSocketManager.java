/*
 * Drives one raw TCP printer connection through SocketClient (default port 9100) and exposes it as
 * a PrinterCommands binder. Data to print is kept in pendingData and written from a background
 * thread. Open or send failures retry through reconnect every 500 ms until the retry budget runs
 * out. SocketClient callbacks, which run on those worker threads, become messages 0 to 4 on a
 * main-looper PrintHandler. The handler calls the weakly held ConnectionCallback and completes the
 * oldest ResultListener queued in PrintBinder.
 */
package com.rendatec.fnb.printer.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.valrabex.wrapper.utils.LogUtils;
import com.rendatec.fnb.util.AppLogger;
import com.rendatec.fnb.util.MoneyUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import net.posprinter.callback.DataProvider;
import net.posprinter.callback.PrinterCommands;
import net.posprinter.callback.ResultListener;

public class PrintSocketManager {
    private String ip;
    private int port = 9100;
    private SocketClient socketClient = null;
    private PrintHandler handler = null;
    /**
     * Held weakly so this manager does not keep the caller alive; once the referent is collected,
     * the handler simply skips the callback.
     */
    private WeakReference<SocketClient.ConnectionCallback> callbackRef = null;
    private PrinterCommands binder;
    /**
     * Read and replaced from caller threads, send threads, the reconnect timer and SocketClient
     * callbacks, which is why it is a copy-on-write list. It holds the last data to print until a
     * success or a final failure clears it.
     */
    private List<byte[]> pendingData = new CopyOnWriteArrayList<>();
    private Timer reconnectTimer = null;
    private boolean reconnecting = false;
    /**
     * Set while open closes a live socket, so that the resulting onClosed starts a new connection
     * instead of reporting a close.
     */
    private boolean reopening;
    private int maxRetry = 2;
    /**
     * Starts at the initial maxRetry of 2. setMaxRetry takes effect only when open, a fresh send
     * or release copies maxRetry in again.
     */
    private int retryCount = maxRetry;

    /**
     * Without an ip, connect cannot proceed until open or reconnectTo supplies one; otherwise it
     * reports code 3.
     */
    public PrintSocketManager(SocketClient.ConnectionCallback callback) {
        this.callbackRef = new WeakReference<>(callback);
        this.binder = new PrintBinder(this);
        this.handler = new PrintHandler(this);
    }

    public PrintSocketManager(String ip, SocketClient.ConnectionCallback callback) {
        this.ip = ip;
        this.callbackRef = new WeakReference<>(callback);
        this.binder = new PrintBinder(this);
        this.handler = new PrintHandler(this);
    }

    public PrintSocketManager(String ip, int port, SocketClient.ConnectionCallback callback) {
        this.ip = ip;
        this.port = port;
        this.callbackRef = new WeakReference<>(callback);
        this.binder = new PrintBinder(this);
        this.handler = new PrintHandler(this);
    }

    private void logDebug(String msg) {
        AppLogger.logMain(msg);
        LogUtils.d(msg);
    }

    private void logError(String msg) {
        AppLogger.logMain(msg);
        LogUtils.e(msg);
    }

    public PrinterCommands getBinder() {
        if (this.binder == null) {
            this.binder = new PrintBinder(this);
        }
        return this.binder;
    }

    public void setMaxRetry(int max){
        this.maxRetry = max;
    }

    public void setCallback(SocketClient.ConnectionCallback callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    /**
     * Always uses port 9100, whatever port was set earlier.
     */
    public void reconnectTo(String ip) {
        this.ip = ip;
        AppLogger.logMain( "PrintSocketManager reOpen :" + ip);
        open(ip, 9100);
    }

    public void open(String ip, int port) {
        this.ip = ip;
        this.port = port;
        retryCount = maxRetry;

        // An open socket is closed first with reopening set. closeAnyway calls onClosed on this
        // thread, and onClosed then starts connect instead of reporting a close. Pending data and
        // queued handler messages are dropped, so nothing meant for the old connection is
        // delivered afterwards.
        if (socketClient != null && socketClient.isOpen()) {
            AppLogger.logMain( "PrintSocketManager reOpen :  need close and reopen");
            reopening = true;
            pendingData.clear();
            if (reconnectTimer != null) reconnectTimer.cancel();

            handler.removeCallbacksAndMessages(null);
            reconnectTimer = null;
            reconnecting = false;
            socketClient.closeAnyway();
        } else {
            AppLogger.logMain( "PrintSocketManager reOpen :  connect now");
            connect();
        }
    }

    /**
     * The caller supplies the chunks and a label used in logs; the label "reconnect" also changes
     * how retries are counted.
     */
    public void send(final List<byte[]> data,final String from) {
        logError("send from ::"+from);
        // Nothing to send is reported straight away as success (code 0), without touching the
        // socket.
        if (data == null || data.size() == 0) {
            logError("send data :: is null");

            if (handler == null || handler.isDetached()) {
                handler = new PrintHandler(this);
            }
            Message message = handler.obtainMessage(0);
            handler.sendMessage(message);
            return;
        }
        // The new data replaces anything still pending from an earlier attempt.
        pendingData.clear();
        pendingData.addAll(data);



        // The work runs off the caller's thread. The thread reads pendingData when it runs, so a
        // later send or clear in between changes what goes out.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (socketClient != null && socketClient.isOpen()) {
                    logError("cmdList.size ::" + pendingData.size());
                    // A fresh send restores the full retry budget; a resend from reconnect keeps
                    // counting down, so retries stay bounded.
                    if (!"reconnect".equals(from)) retryCount = maxRetry;
                    socketClient.sendData(MoneyUtils.copyChunks(pendingData));

                } else {
                    if (pendingData.size() > 0) {
                        reconnect(MoneyUtils.copyChunks(pendingData));
                    } else {
                        reconnect(new ArrayList<byte[]>());
                    }
                }
            }
        }).start();

    }


    private void connect() {
        if (binder == null) {
            binder = new PrintBinder(this);
        }
        // A missing or blank ip fails at once with code 3, which also fails the oldest binder
        // listener.
        if (ip == null || "".equals(ip.trim())) {
            pendingData.clear();
            if (handler == null || handler.isDetached()) {
                handler = new PrintHandler(this);
            }
            Message message = handler.obtainMessage(3);
            message.obj = new Throwable("ip is null");
            handler.sendMessage(message);
            AppLogger.logMain("PrintSocketManager connect :  ip is null");
            return;
        }

        // SocketClient connects inside its constructor, so the connect and its first callback run
        // on this new thread; socketClient is assigned only after that constructor returns.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                socketClient = new SocketClient(ip, port, new SocketClient.ConnectionCallback() {
                    @Override
                    public void onOpen() {
                        logDebug(" onOpen msg ::" + ip);
                        // Data left by an earlier failed attempt is sent as soon as the link
                        // opens, and that send is started before code 1 is posted.
                        if (pendingData.size() > 0) {
                            send(new ArrayList<byte[]>(pendingData), "onOpen");
                        }
                        if (handler == null || handler.isDetached()) {
                            handler = new PrintHandler(PrintSocketManager.this);
                        }

                        Message message = handler.obtainMessage(1);
                        handler.sendMessage(message);


                    }

                    @Override
                    public void onClosed() {
                        logDebug(" onClosed msg ::" + ip);
                        // A normal close drops pending data and reports code 2; during a reopen
                        // the flag is cleared and a new connection is made to the current ip.
                        if (!reopening) {
                            pendingData.clear();

                            if (handler == null || handler.isDetached()) {
                                handler = new PrintHandler(PrintSocketManager.this);
                            }
                            Message message = handler.obtainMessage(2);
                            handler.sendMessage(message);
                        } else {
                            reopening = false;
                            connect();
                        }
                    }

                    @Override
                    public void onOpenFailure(Throwable t) {
                        logDebug(" onOpenFailure msg :: open " + ip + "---" + t.getLocalizedMessage());
                        // With maxRetry 2 the counter goes 2, 1, 0. The first two failed opens
                        // reconnect, and the third, with the counter at 0, clears pendingData and
                        // reports code 3, for three attempts in all.
                        if (retryCount <= 0) {
                            pendingData.clear();
                            if (handler == null || handler.isDetached()) {
                                handler = new PrintHandler(PrintSocketManager.this);
                            }
                            Message message = handler.obtainMessage(3);
                            message.obj = t;
                            handler.sendMessage(message);
                        } else {
                            retryCount--;
                            List<byte[]> msgToSend = pendingData.size() > 0 ? MoneyUtils.copyChunks(pendingData) : new ArrayList<byte[]>();
                            reconnect(msgToSend);
                        }
                    }

                    @Override
                    public void onSendFailure(Throwable t) {
                        logDebug(" onSendFailure msg :: send " + ip+" error:"+t.getMessage());
                        // This path reports only below zero, so when every attempt fails at
                        // sending, counts 2, 1 and 0 still retry and the fourth failure reports
                        // code 4.
                        if (retryCount < 0) {
                            pendingData.clear();
                            if (handler == null || handler.isDetached()) {
                                handler = new PrintHandler(PrintSocketManager.this);
                            }
                            Message message = handler.obtainMessage(4);
                            message.obj = t;
                            handler.sendMessage(message);
                        } else {
                            retryCount--;
                            List<byte[]> msgToSend = pendingData.size() > 0 ? MoneyUtils.copyChunks(pendingData) : new ArrayList<byte[]>();
                            reconnect(msgToSend);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // A complete write empties the buffer so nothing is resent, and code 0
                        // completes the oldest binder listener.
                        pendingData.clear();
                        if (handler == null || handler.isDetached()) {
                            handler = new PrintHandler(PrintSocketManager.this);
                        }
                        Message message = handler.obtainMessage(0);
                        handler.sendMessage(message);
                    }
                });
            }
        };
        new Thread(runnable).start();
    }


    private void reconnect(final List<byte[]> data) {
        logDebug("SocketClient reconnect:: " + ip + "  list :" + (data != null ? data.size() : "null"));

        // Only one reconnect is pending at a time; a call made meanwhile is logged and dropped
        // along with its data.
        if (reconnecting) {
            logError("SocketClient reconnect:: isReconnect is true");
            return;
        }

        // Null data posts code 1 with a Throwable that the handler ignores, so the callback sees
        // an open event.
        if (data == null) {
            if (handler == null || handler.isDetached()) {
                handler = new PrintHandler(PrintSocketManager.this);
            }
            Message message = handler.obtainMessage(1);
            message.obj = new Throwable("data is null");
            handler.sendMessage(message);
            return;
        }

        // The data is parked in pendingData so that the new connection's onOpen can send it.
        reconnecting = true;
        pendingData.clear();
        pendingData.addAll(data);

        TimerTask reconnectTask = new TimerTask() {
            @Override
            public void run() {
                // The existing socket is reused only if it is open and still points at the current
                // ip; after reconnectTo changes the ip, a new connection is made.
                if (socketClient != null && socketClient.isOpen()  && socketClient.getIp().equals(ip)) {
                    if (pendingData.size() > 0) {
                        // 传入副本，send 会先清空 pendingData
                        send(new ArrayList<byte[]>(pendingData), "reconnect");

                    } else {
                        logError("SocketClient reconnect::   data is null && socketClient isOpen");
                        if (handler == null || handler.isDetached()) {
                            handler = new PrintHandler(PrintSocketManager.this);
                        }
                        Message message = handler.obtainMessage(1);
                        message.obj = new Throwable("data is null");
                        handler.sendMessage(message);
                    }
                } else {
                    logError("SocketClient reconnect:: to connect");
                    connect();
                }
                // Cleared once the task's work has been started, allowing the next failure to
                // schedule another attempt.
                reconnecting = false;
            }
        };

        reconnectTimer = new Timer();
        reconnectTimer.schedule(reconnectTask, 500);
    }

    /**
     * Adapts the manager to the printer library's PrinterCommands. Each connect or print queues
     * its ResultListener in pendingCallbacks, and the next result message completes the oldest
     * one, so results are matched strictly in call order. connectCallbacks marks which queued
     * listeners came from connect.
     */
    class PrintBinder implements PrinterCommands {
        private PrintSocketManager manager = null;

        private List<ResultListener> pendingCallbacks = new ArrayList<>();

        private List<ResultListener> connectCallbacks = new ArrayList<>();

        private void notifyOpen() {
            // An open event completes the head only if that listener came from connect; a queued
            // print listener waits for its own send result.
            if (pendingCallbacks.size() > 0 && connectCallbacks.remove(pendingCallbacks.get(0))) {
                notifySuccess();
            }
        }

        PrintBinder(PrintSocketManager manager) {
            this.manager = manager;
        }

        void notifySuccess() {
            // Calls the head's onsucess and then removes it; with nothing queued it does nothing.
            if (pendingCallbacks.size() > 0 && pendingCallbacks.get(0) != null) {
                pendingCallbacks.get(0).onsucess();
                pendingCallbacks.remove(0);
            }
        }

        @Override
        public void connect(Context context, String mac, ResultListener callback) {

        }

        @Override
        public void connect(String ip, int port, ResultListener callback) {
            Log.e("PrintBinder","connectNetPort");
            if (manager != null) {
                pendingCallbacks.add(callback);
                connectCallbacks.add(callback);
                manager.open(ip, port);
            } else {
                callback.onfailed();
            }
        }

        @Override
        public void connect(String usbString, ResultListener callback) {

        }

        @Override
        public void disconnect(ResultListener callback) {
            if (callback != null) callback.onsucess();
        }

        /**
         * The listener is queued before the data goes out, so the next code 0, 3 or 4 completes
         * it. A null chunk list counts as immediate success, and an empty list reaches send, which
         * also posts code 0.
         */
        @Override
        public void print(final ResultListener callback, DataProvider provider) {
            if (manager != null) {
                pendingCallbacks.add(callback);
                List<byte[]> tempList = provider.getChunks();
                if (tempList == null) {
                    if (manager.handler == null || manager.handler.isDetached()) {
                        manager.handler = new PrintHandler(manager);
                    }
                    Message message = manager.handler.obtainMessage(0);
                    manager.handler.sendMessage(message);
                } else {
                    if (manager != null)
                        manager.send(tempList,"PrintBinder writeDataByYouself");
                }
            } else {
                callback.onfailed();
            }
        }

        /**
         * Also removes the head from connectCallbacks, so a later open event cannot match it.
         */
        void notifyFailure() {
            if (pendingCallbacks.size() > 0 && pendingCallbacks.get(0) != null) {
                connectCallbacks.remove(pendingCallbacks.get(0));
                pendingCallbacks.get(0).onfailed();
                pendingCallbacks.remove(0);
            }
        }

    }

    /**
     * Bound to the main looper, so every ConnectionCallback and ResultListener call happens on the
     * main thread, whatever thread posted the message.
     */
    class PrintHandler extends Handler {
        private PrintSocketManager manager = null;

        PrintHandler(PrintSocketManager manager) {
            super(Looper.getMainLooper());
            this.manager = manager;
        }

        Boolean isDetached() {
            return manager == null;
        }

        // what: 0 发送成功, 1 已打开, 2 已关闭, 3 打开失败, 4 发送失败
        @Override
        public void handleMessage(Message msg) {
            if (manager == null) return;

            switch (msg.what) {
                case 1: {
                    if (manager.callbackRef != null && manager.callbackRef.get() != null) {
                        manager.callbackRef.get().onOpen();
                    }

                    // getBinder creates a PrintBinder when none exists, and binder only ever holds
                    // a PrintBinder, so this check and cast always succeed.
                    if (manager.getBinder() != null)
                        ((PrintBinder) manager.getBinder()).notifyOpen();
                    break;
                }
                case 2: {
                    if (manager.callbackRef != null && manager.callbackRef.get() != null) {
                        manager.callbackRef.get().onClosed();
                    }
                    break;
                }
                case 3: {
                    if (manager.callbackRef != null && manager.callbackRef.get() != null) {
                        manager.callbackRef.get().onOpenFailure((Throwable) msg.obj);
                    }

                    if (manager.getBinder() != null)
                        ((PrintBinder) manager.getBinder()).notifyFailure();

                    break;
                }
                case 4: {
                    if (manager.callbackRef != null && manager.callbackRef.get() != null) {
                        manager.callbackRef.get().onSendFailure((Throwable) msg.obj);
                    }

                    if (manager.getBinder() != null)
                        ((PrintBinder) manager.getBinder()).notifyFailure();
                    break;
                }
                case 0: {
                    if (manager.callbackRef != null && manager.callbackRef.get() != null) {
                        manager.callbackRef.get().onSuccess();
                    }

                    if (manager.getBinder() != null)
                        ((PrintBinder) manager.getBinder()).notifySuccess();

                    break;
                }
            }
        }
    }

    /**
     * 判断是否已链接
     */
    public boolean isOpen() {
        // True only when a SocketClient exists and its socket is connected and not closed.
        boolean isOpen = socketClient != null && socketClient.isOpen();
        logDebug("socket is open 222 ？" + isOpen);
        return isOpen;
    }



    public String getIp() {
        return ip;
    }

    public void closeSocket() {
        logError("PrintSocketManager closeSocket ");
        // closeAnyway reports onClosed synchronously; with no reopen pending, that clears
        // pendingData and posts code 2.
        if (reconnectTimer != null) reconnectTimer.cancel();
        reconnectTimer = null;
        reconnecting = false;
        if (socketClient != null) {
            socketClient.closeAnyway();
            socketClient = null;
        }
        // Clearing the queue here also removes that code 2 message unless the main thread has
        // already handled it, along with any other queued results.
        handler.removeCallbacksAndMessages(null);
    }

    public void clearPending() {
        pendingData.clear();
    }

    public void release() {
        // Resets the retry budget and drops the ConnectionCallback; later messages still complete
        // binder listeners but reach no callback.
        retryCount = maxRetry;
        if (callbackRef != null) {
            callbackRef.clear();
            callbackRef = null;
        }
    }
}
