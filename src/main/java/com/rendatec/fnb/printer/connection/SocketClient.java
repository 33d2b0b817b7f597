/*
 * A blocking TCP client for one ip and port that connects inside its constructor and reports every
 * outcome through ConnectionCallback on the calling thread. sendData writes each chunk in order on
 * the same socket. closeAnyway shuts the socket down and always reports onClosed, which
 * PrintSocketManager uses to decide whether to reopen.
 */
package com.rendatec.fnb.printer.connection;

import android.util.Log;

import com.valrabex.wrapper.utils.LogUtils;
import com.rendatec.fnb.util.AppLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

public class SocketClient {
    private String ip;
    private int port;
    private Socket socket = null;
    private ConnectionCallback callback = null;


    /**
     * @param ip               ip
     * @param connectionCallback 回调
     */
    SocketClient(String ip, int port, ConnectionCallback connectionCallback) {
        // Returns only after the connect attempt has finished and its callback has run, so it
        // blocks for up to the 2000 ms connect timeout and must not be created on the main thread.
        this.callback = connectionCallback;
        this.ip = ip;
        this.port = port;
        connect();
    }

    private void logDebug(String msg) {
        LogUtils.d(msg);
    }


    private void logError(String msg) {
        Log.e("SocketClient", msg);

    }


    private void connect() {
        openSocket();
    }


    private void openSocket() {
        if (socket != null && !socket.isClosed()) {
            try {
                logDebug("socket close:  for connect");
                socket.close();
                Thread.sleep(1000);
            } catch (Exception e) {
                logDebug("socket close");
            }
        }
        try {
            logDebug("SocketClient connect :  " + ip);
            socket = new Socket();
            // The 10 ms timeout applies only to reads from this socket; neither connect nor writes
            // are bounded by it.
            socket.setSoTimeout(10);
            // Any exception, such as an unreachable host or a timeout after 2000 ms, goes to
            // onOpenFailure and skips the open check.
            socket.connect(new InetSocketAddress(ip, port), 2000);
        } catch (Exception e) {
            AppLogger.logMain("socket connect error : " + e.getLocalizedMessage());
            callback.onOpenFailure(e);
            return;
        }

        if (socket.isConnected()) {
            callback.onOpen();
        } else {
            callback.onOpenFailure(new Throwable("connect fail"));
        }
    }


    void sendData(List<byte[]> data) {
        // A closed socket with data reports "socket closed "; null or empty data reports "send
        // message null". Both arrive as onSendFailure, which the manager treats as a retryable
        // send error.
        if (socket.isClosed() || data == null || data.size() <= 0) {
            if(data!=null && data.size()!=0)
            callback.onSendFailure(new Throwable("socket closed "));
            else
                callback.onSendFailure(new Throwable("send message null"));
            return;
        }
        logError("SocketClient send data::$msg");
        try {
            // Chunks are written in list order without a flush, so onSuccess means the bytes were
            // handed to the socket, not that the printer printed them.
            OutputStream push = socket.getOutputStream();
            for (byte[] data1 : data) {
                push.write(data1);
            }
            AppLogger.logMain("SocketClient-数据发送成功：：");
            callback.onSuccess();
        } catch (Exception e) {
            AppLogger.logMain("SocketClient-数据发送失败：："+e.getMessage());
            callback.onSendFailure(e);
        }

    }

    /**
     * 判断是否已链接
     */
    boolean isOpen() {
        // isConnected stays true after close, so a closed socket is also checked here.
        boolean isSocketOpen = (socket!=null && socket.isConnected() && !socket.isClosed());
        logDebug("socket is open？" + isSocketOpen);
        return isSocketOpen;
    }




    public String getIp() {
        return ip;
    }


    /**
     * 关闭连接
     * close socket
     */
    void closeAnyway() {
        logError("  closeAnyWay ");
        // Output is shut down before close so the peer sees the end of the stream; a socket that
        // is null or already closed is skipped.
        if (socket != null && !socket.isClosed()) {
            try {
                if (socket.isConnected() && !socket.isOutputShutdown()) {
                    socket.shutdownOutput();
                }
                socket.close();
            } catch (IOException e) {
                logError("  closeAnyWay error");
            }
        }
        // Called in every case, so an owner waiting for onClosed, as during a reopen, always
        // receives it.
        callback.onClosed();
    }

    // 连接事件回调
    public interface ConnectionCallback {
        /**
         * Each method runs on whichever thread called the constructor, sendData or closeAnyway.
         */
        void onOpen();

        void onClosed();

        void onOpenFailure(Throwable t);

        void onSendFailure(Throwable t);

        void onSuccess();
    }
}
