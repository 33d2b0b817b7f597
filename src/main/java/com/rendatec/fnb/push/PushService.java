/*
 * Foreground service that keeps a WebSocket to the server open for the current branch and relays
 * incoming messages as app-wide broadcasts. A static handler drives a loop: message 1 reopens the
 * socket or restarts its heartbeat when an account with a branch id is known, then queues the next
 * message 1 about 59 seconds later. A start intent carrying account data with a branch id seeds
 * the application account if none is set and forces an immediate check. Any other start only keeps
 * the loop alive. The handler holds the service weakly and is cleared when the service is
 * destroyed or collected.
 */
package com.rendatec.fnb.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.valrabex.wrapper.utils.LogUtils;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.model.entity.AccountVo;
import com.rendatec.fnb.printer.connection.OkHttpSocketClient;
import com.rendatec.fnb.util.StringParseUtils;

import java.lang.ref.WeakReference;

import okhttp3.Response;

public class PushService extends Service {
    /**
     * Static so the loop lives across onStartCommand calls. A null value means no loop is running
     * yet. It is reset to null in onDestroy and in handleMessage when the service is gone.
     */
    public static MessageHandler messageHandler;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager notificationManager = (NotificationManager) SolsaTiaApplication.getInstance().getSystemService
                (Context.NOTIFICATION_SERVICE);
        // On O and later the service is promoted to the foreground with a bare notification on its
        // own high-importance channel. Id 900 keeps it apart from the foreground notifications of
        // the other services (903, 904).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 通知渠道的id
            String id = "pushservices";
            // 用户可以看到的通知渠道的名字.
            CharSequence name = "掃碼訂餐推送服務,請勿停止該服務";

            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(id, name, importance);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification notification = new Notification.Builder(getApplicationContext(), id).build();
            int notification_id = 900;
            startForeground(notification_id, notification);
        }
    }

    @Override
    public void onDestroy() {
        // Drops any queued check so the loop stops. The static reference is then cleared, so the
        // next start creates a handler bound to the new service instance.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        messageHandler = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("data")) {
            // The extra must be a serialized AccountVo.DataBean; any other Serializable type makes
            // this cast throw ClassCastException.
            AccountVo.DataBean dataBean = (AccountVo.DataBean) intent.getSerializableExtra("data");
            if (dataBean != null && !StringParseUtils.isBlank(dataBean.braId)) {
                // The account is seeded only when none is set, so an existing account is kept even
                // if this intent carries a different branch.
                if (SolsaTiaApplication.getAccount() == null) {
                    AccountVo accountVo = new AccountVo();
                    accountVo.data = dataBean;
                    SolsaTiaApplication.setAccount(accountVo);
                }
                LogUtils.d("PushService request right now ");
                if (messageHandler == null) {
                    messageHandler = new MessageHandler(this);
                }
                // A queued delayed check is removed first so that the immediate message does not
                // start a second loop running alongside the first.
                messageHandler.removeCallbacksAndMessages(null);
                messageHandler.sendEmptyMessage(1);
            } else {
                // The intent has no usable account, so the loop is kept going without forcing an
                // immediate check.
                scheduleLooper();
            }
        } else {
            scheduleLooper();
        }
        // The base implementation returns START_STICKY, so the system recreates the service after
        // killing it; the flags passed here do not change that.
        return super.onStartCommand(intent, START_FLAG_RETRY, startId);
    }

    /**
     * The first call creates the handler and sends message 1 at once. Later calls replace any
     * queued message 1 with one due in 59 s, so at most one check is ever queued. For example, a
     * call made from handleMessage at t=0 runs the next check at t=59 s.
     */
    private void scheduleLooper() {
        LogUtils.d("PushService printLooper");
        if (messageHandler == null) {
            messageHandler = new MessageHandler(this);
            messageHandler.sendEmptyMessage(1);
        } else {
            messageHandler.removeMessages(1);
            messageHandler.sendEmptyMessageDelayed(1, 59 * 1000);
        }
    }

    /**
     * Does nothing without a branch id. The listener forwards only non-blank text containing
     * "type", as an ACTION_PUSH broadcast with the raw text under map_message. Failures and closes
     * are left for the 59-second loop to recover.
     */
    private void openPrinterSocket() {
        if (!StringParseUtils.isBlank(SolsaTiaApplication.getBraId())) {
            OkHttpSocketClient.getInstance().connect(new OkHttpSocketClient.MessageListener() {
                @Override
                public void onOpen2(Response response) {
                    OkHttpSocketClient.getInstance().stopHeartbeat();
                    OkHttpSocketClient.getInstance().scheduleHeartbeat();
                }

                @Override
                public void onMessage2(String msg) {
                    if (!StringParseUtils.isBlank(msg) && msg.contains("type")) {
                        Intent localIntent = new Intent("com.rendatec.fnb.service.ACTION_PUSH");
                        localIntent.putExtra("map_message", msg);
                        SolsaTiaApplication.getInstance().sendBroadcast(localIntent);
                    }
                }

                @Override
                public void onFailure2(Throwable t, Response response) {
                }

                @Override
                public void onClose(int code, String reason) {
                }
            });
            // The heartbeat is restarted right after connect and again in onOpen2. Each time, stop
            // comes before schedule, so each restart begins from a stopped heartbeat.
            OkHttpSocketClient.getInstance().stopHeartbeat();
            OkHttpSocketClient.getInstance().scheduleHeartbeat();
        }
    }

    /**
     * A static nested class with a weak reference, so messages queued on the looper do not keep a
     * destroyed service alive.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<PushService> serviceRef;

        MessageHandler(PushService pushService) {
            serviceRef = new WeakReference<>(pushService);
        }

        @Override
        public void handleMessage(Message msg) {
            // The service is gone: clear the static handler and end the loop by not rescheduling.
            if (serviceRef == null || serviceRef.get() == null) {
                PushService.messageHandler = null;
                return;
            }

            if (msg.what == 1) {
                // With an account that has a branch id, a closed socket is reopened; an open
                // socket whose heartbeat is not scheduled has its heartbeat restarted. With no
                // account yet, nothing happens except the reschedule below.
                if (!OkHttpSocketClient.getInstance().isConnected() && SolsaTiaApplication.getAccount() != null && SolsaTiaApplication.getAccount().data != null && !StringParseUtils
                        .isBlank(SolsaTiaApplication.getAccount().data.braId)) {
                    LogUtils.d("WebSocket is closed retry open");
                    serviceRef.get().openPrinterSocket();
                } else if (OkHttpSocketClient.getInstance().isConnected()
                        && !OkHttpSocketClient.getInstance().isHeartbeatScheduled()
                        && SolsaTiaApplication.getAccount() != null
                        && SolsaTiaApplication.getAccount().data != null
                        && !StringParseUtils.isBlank(SolsaTiaApplication.getAccount().data.braId)) {
                    LogUtils.d("HeartBeat is closed retry open");
                    OkHttpSocketClient.getInstance().stopHeartbeat();
                    OkHttpSocketClient.getInstance().scheduleHeartbeat();
                }
                // Runs after either branch, so the check repeats every 59 s until the service is
                // destroyed or collected.
                serviceRef.get().scheduleLooper();
            }
        }
    }

}
