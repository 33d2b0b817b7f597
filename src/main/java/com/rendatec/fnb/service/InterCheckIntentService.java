/*
 * Foreground service that runs a one-shot connectivity check when created. It fetches the printer
 * list from printdevice/list, then tries each printer's IP in turn through a single
 * PrintSocketManager, logging how long each connection took or failed. The log starts with the
 * shop name, branch id and app version. It is written through AppLogger.logMain when the list is
 * exhausted, comes back empty or cannot be fetched, and then the service stops itself. The network
 * callback and the socket callback share printerList, currentIndex and startTime, and between them
 * they advance the check one printer at a time.
 */
package com.rendatec.fnb.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.util.ArrayMap;

import com.valrabex.wrapper.base.presenter.Callback;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.core.network.HttpManager;
import com.valrabex.wrapper.core.network.NetworkError;
import com.valrabex.wrapper.core.network.NetworkRequest;
import com.valrabex.wrapper.utils.LogUtils;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.model.entity.PrinterIpVo;
import com.rendatec.fnb.printer.connection.PrintSocketManager;
import com.rendatec.fnb.printer.connection.SocketClient;
import com.rendatec.fnb.util.AppInfoUtils;
import com.rendatec.fnb.util.AppLogger;
import com.rendatec.fnb.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class InterCheckIntentService extends Service implements Callback {
    /**
     * Created lazily in checkNextPrinter and reused for every printer; released and closed in
     * onDestroy.
     */
    private PrintSocketManager printerSocket;
    private List<PrinterIpVo.DataBean> printerList = new ArrayList<>();
    /**
     * Index of the printer whose connection attempt is in flight; both socket outcomes advance it.
     */
    private int currentIndex = 0;
    private StringBuilder logBuilder = new StringBuilder();
    /**
     * Reset before the list request and before each connection attempt, so each logged duration
     * covers one step.
     */
    private long startTime;
    private SocketClient.ConnectionCallback socketCallback = new SocketClient.ConnectionCallback() {
        @Override
        public void onOpen() {
            long diffTime = System.currentTimeMillis() - startTime;
            // currentIndex still points at the printer just tried, because it is advanced only
            // after this entry is logged.
            PrinterIpVo.DataBean data = printerList.get(currentIndex);
            if (data != null) {
                // The duration is logged in seconds; for example, 1500 ms logs as 1.5S.
                logBuilder.append(data.toString()).append("  连接成功，耗时：").append(String.valueOf(diffTime /
                        1000f)).append("S").append("\n");
            }
            LogUtils.d("looper check");
            currentIndex++;
            // Success and failure both move on to the next printer, so one unreachable printer
            // does not end the check.
            checkNextPrinter();
        }

        @Override
        public void onOpenFailure(Throwable t) {
            long diffTime = System.currentTimeMillis() - startTime;
            PrinterIpVo.DataBean data = printerList.get(currentIndex);
            if (data != null) {
                logBuilder.append(data.toString()).append("  连接失败！！耗时：").append(String.valueOf(diffTime /
                        1000f)).append("S").append("\n");
            }
            currentIndex++;
            LogUtils.d("looper check");
            checkNextPrinter();
        }

        @Override
        public void onSendFailure(Throwable e) {
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onClosed() {
        }
    };

    private void startCheck() {
        startTime = System.currentTimeMillis();
        logBuilder.append("\n").append("店铺名称:").append(SolsaTiaApplication.getShopName());
        logBuilder.append("\n").append("店铺ID:").append(SolsaTiaApplication.getBraId());
        logBuilder.append("\n").append("app版本：").append(AppInfoUtils.getVersionName());
        logBuilder.append("\n").append("检查结果");
        // Sends no parameters. The answer comes back to this service through onSuccess or onError.
        requestPrinterList("printdevice/list", new RequestParams().get(), PrinterIpVo.class);
    }

    /**
     * On O and later the service is started in the foreground, and onCreate meets that by calling
     * startForeground before the check begins.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, InterCheckIntentService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(starter);
        } else {
            context.startService(starter);
        }
    }

    private void checkNextPrinter() {
        LogUtils.d("looper start");
        if (printerSocket == null) {
            printerSocket = new PrintSocketManager(socketCallback);
        }
        // For example, with three printers, indices 0, 1 and 2 are tried one after another, each
        // waiting for the previous callback; at index 3 the check finishes.
        if (currentIndex < printerList.size()) {
            startTime = System.currentTimeMillis();
            // The callback is set again before each attempt because the same manager is reused for
            // every printer.
            printerSocket.setCallback(socketCallback);
            printerSocket.setMaxRetry(1);
            printerSocket.reconnectTo(printerList.get(currentIndex).deviceIP);
        } else {
            finishCheck();
        }
    }

    private void finishCheck() {
        LogUtils.d("looper end");
        logBuilder.append("检查结束").append("\n");
        AppLogger.logMain(logBuilder.toString());
        AppLogger.resetErrorCount();
        // Stopping leads to onDestroy, which releases and closes the printer socket.
        this.stopSelf();
    }

    public void requestPrinterList(String url, ArrayMap<String, Object> params, Class<? extends BaseVo> clazz) {
        NetworkRequest networkRequest = new NetworkRequest(url, clazz);
        networkRequest.setRequestType(1);
        networkRequest.setParams(params);
        // The branch id, user id and token from the application are attached to the request.
        networkRequest.storeId = SolsaTiaApplication.getBraId();
        networkRequest.userId = SolsaTiaApplication.getUsrId();
        networkRequest.setToken(SolsaTiaApplication.getToken());
        HttpManager.getInstance().execute(networkRequest, this);
    }

    public void handlePrinterListResponse(String url, BaseVo baseVo) {
        // Only the printer-list url is handled; a response for any other url is ignored, and the
        // service keeps running.
        if (url.endsWith("printdevice/list")) {
            long diffTime = System.currentTimeMillis() - startTime;
            logBuilder.append("请求网络数据耗时:").append(String.valueOf(diffTime / 1000f)).append("S" + " ，当前手机IP:" +
                    NetworkUtils.getLocalIp(this)).append("\n");
            // The cast relies on PrinterIpVo being the class passed with this url in startCheck.
            PrinterIpVo printerIpVo = (PrinterIpVo) baseVo;
            // A non-empty list restarts the walk from index 0, while an empty one is logged and
            // the check ends at once.
            if (printerIpVo.data.size() > 0) {
                printerList.clear();
                currentIndex = 0;
                printerList.addAll(printerIpVo.data);
                checkNextPrinter();
            } else {
                logBuilder.append("列印机IP列表为空");
                finishCheck();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) SolsaTiaApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            // 通知渠道的id
            String id = "InterCheckIntentService";
            // 用户可以看到的通知渠道的名字.
            CharSequence name = "掃碼訂餐检查服務,請勿停止該服務";

            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(id, name, importance);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification notification = new Notification.Builder(getApplicationContext(), id).build();
            int notification_id = 903;
            startForeground(notification_id, notification);
        }
        // The check starts on creation, not in onStartCommand, so another start while the service
        // runs does not begin a second pass.
        startCheck();
    }

    @Override
    public void onDestroy() {
        if (printerSocket != null) {
            printerSocket.release();
            printerSocket.closeSocket();
            printerSocket = null;
        }
        LogUtils.d("looper onDestroy");
        super.onDestroy();
    }

    @Override
    public void onError(NetworkError error) {
        // startTime still holds the value set in startCheck, so this is how long the failed list
        // request took.
        long diffTime = System.currentTimeMillis() - startTime;
        logBuilder.append("无法请求到服务器，请求网络数据耗时:" + String.valueOf(
                diffTime / 1000f) + "S，请检查网络！！当前手机IP:" + NetworkUtils.getLocalIp(this))
                .append("\n");
        finishCheck();
    }

    @Override
    public void onSuccess(NetworkError error) {
        // The success callback carries the url and the parsed response inside its NetworkError
        // argument.
        handlePrinterListResponse(error.url, error.data);
    }

}
