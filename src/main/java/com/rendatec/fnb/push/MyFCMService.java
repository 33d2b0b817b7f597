/*
 * Handles push payloads that arrive from Firebase and, through dispatch, from the websocket
 * receiver, turning each one into notifications, in-app notes and print events. dispatch drops
 * payloads while no token is stored and reports the receipt. It then posts to the main looper,
 * where the payload is stored in currentPayload and processMessage runs, so the shared static
 * fields are touched on one thread only. processMessage drops repeats of the same messageId and
 * type seen within five minutes, then branches on type into order and refund pushes, the gather
 * push, and service-call pushes.
 */
package com.rendatec.fnb.push;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valrabex.wrapper.utils.LogUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.activity.MainActivity;
import com.rendatec.fnb.model.bus.PrintOrderEvent;
import com.rendatec.fnb.service.InterCheckIntentService;
import com.rendatec.fnb.util.AppManager;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.PrefsUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class MyFCMService extends FirebaseMessagingService {

    /**
     * The key is messageId followed by type, and the value is the time it was first processed; it
     * is read and changed only inside processMessage.
     */
    static Map<String, Long> recentMessageTimes = new HashMap<>();

    /**
     * Set just before each processMessage call, on the main thread; processMessage reads the
     * payload from here rather than from a parameter.
     */
    static Map<String, String> currentPayload = null;

    private static void processMessage(Context mContext, String debugFrom) {

        String type = currentPayload.get("type");

        String messageId = currentPayload.get("messageId");
        // A missing messageId becomes the text "null", so all id-less pushes of one type count as
        // repeats of each other for five minutes.
        String mapKey = messageId + type;
        if (recentMessageTimes.containsKey(mapKey)) {
            // A repeat still triggers a purge but leaves the stored time unchanged, so the
            // five-minute window counts from the first delivery.
            purgeOldEntries();
            return;
        }

        recentMessageTimes.put(mapKey, System.currentTimeMillis());
        purgeOldEntries();

        //收到新订单或退单的推送
        if ("new_order".equals(type) || "order_refund".equals(type)) {
            String number = currentPayload.get("orderId");
            int isTogo = StringParseUtils.parseInt(currentPayload.get("isTogo"), 0);

            Bundle bundle = new Bundle();
            // Refunds are also tagged "new_order", and is_refund tells them apart.
            bundle.putString("type", "new_order");
            bundle.putBoolean("is_refund", "order_refund".equals(type));
            bundle.putString("push_message_order_id", number);

            String notice = "";
            // Takeaway orders always get a system notification and, when a listener is set, an
            // in-app note.
            if (isTogo == 1) {
                notice = SolsaTiaApplication.getInstance().getString(R.string.new_take_away_order);
                if ("order_refund".equals(type)) {
                    notice = SolsaTiaApplication.getInstance().getString(R.string.remaind_order_refund);
                }

                NotificationHelper.showNotification(mContext, SolsaTiaApplication.getInstance().getString(R.string.click_to_look_for),
                        notice, bundle);

                if (SolsaTiaApplication.getInstance().pushListener != null) {
                    SolsaTiaApplication.getInstance().pushListener.showNewTakeAwayOrderNote(bundle);
                }

            } else {//堂食默认展示
                // Dine-in orders go to the listener when one is set. Otherwise a notification
                // appears only while the app is in the background, and only new orders, not
                // refunds, are added to the note list.
                if (SolsaTiaApplication.getInstance().pushListener != null) {
                    SolsaTiaApplication.getInstance().pushListener.showOrderServiceNote(bundle);
                } else if (!SolsaTiaApplication.getInstance().isForeground) {
                    notice = SolsaTiaApplication.getInstance().getString(R.string.new_un_printed_order);
                    if ("order_refund".equals(type)) {
                        notice = SolsaTiaApplication.getInstance().getString(R.string.remaind_order_refund);
                    } else {
                        AppManager.getInstance().addNote(notice);
                    }
                    NotificationHelper.showNotification(mContext, SolsaTiaApplication.getInstance().getString(R.string.click_to_look_for),
                            notice, bundle);
                }
            }

            // A blank order id is sent as "-", and the print event is posted for every order and
            // refund push, whichever branch ran above.
            number = StringParseUtils.isBlank(number) ? "-" : number;
            PrintOrderEvent printOrderEvent = new PrintOrderEvent(number);
            printOrderEvent.setNoNeedCheck(true);
            printOrderEvent.setShopPrintDevice(currentPayload.get("printDevice"));

            printOrderEvent.setFromPush(true);

            EventBus.getDefault().post(printOrderEvent);

        } else if (!"0".equals(type) && !"1".equals(type) && !"2".equals(type) && !"3".equals(type) && !"order_confirm".equals(type)) {
            // Types other than the five call types end up here. Only gather does anything: it
            // starts the check service when this device is the print device.
            if ("gather".equals(type)) {
                if (MainActivity.THIS_DEVICE != null  && MainActivity.THIS_DEVICE.equals(MainActivity.PRINT_DEVICE))
                    InterCheckIntentService.start(mContext);
            }
        } else {
            String content = null;
            // For call pushes, the table code is formatted into the display name used in the
            // message text and in the bundle.
            String busiId = MoneyUtils.formatTableName(currentPayload.get("tableCode"), SolsaTiaApplication.getInstance());
            String tableId = currentPayload.get("orderId");

            // Types 0 and 2 share the same text, and order_confirm's text takes no table name.
            if ("0".equals(type) || "2".equals(type)) {
                content = SolsaTiaApplication.getInstance().getString(R.string.call_service);
                content = String.format(content, busiId);
            } else if ("1".equals(type)) {
                content = SolsaTiaApplication.getInstance().getString(R.string.call_cash_pay);
                content = String.format(content, busiId);
            } else if ("3".equals(type)) {
                content = SolsaTiaApplication.getInstance().getString(R.string.call_dish);
                content = String.format(content, busiId);
            } else if ("order_confirm".equals(type)) {
                content = SolsaTiaApplication.getInstance().getString(R.string.call_has_no_confirm_order);
            }

            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            bundle.putString("BUSINESS_ID", busiId);
            bundle.putString("push_message_order_id", tableId);

            // In the background a notification is shown; in the foreground the listener shows the
            // note if one is set. Either way, the text is added to the note list.
            if (!SolsaTiaApplication.getInstance().isForeground) {
                NotificationHelper.showNotification(mContext,
                        content,
                        String.format(SolsaTiaApplication.getInstance().getString(R.string.desktop_number), busiId),
                        bundle);
            } else {
                if (SolsaTiaApplication.getInstance().pushListener != null)
                    SolsaTiaApplication.getInstance().pushListener.showCallServiceNote(content, bundle);
            }

            AppManager.getInstance().addNote(content);
        }

        LogUtils.d("MyFCMService--" + debugFrom + "  " + "Message data payload: " + currentPayload);
    }

    public static void dispatch(Map<String, String> stringStringMap, Context mContext, String debugFrom) {

        // Recreated if null before any posted runnable can read it.
        if (recentMessageTimes == null)
            recentMessageTimes = new HashMap<>();

        if(StringParseUtils.isBlank(SolsaTiaApplication.getToken())){ //未登录不显示推送消息
            return;
        }

        LogUtils.d("MyFCMService--" + debugFrom + "  " + "Message Received: " + stringStringMap);

        if (stringStringMap == null || stringStringMap.size() <= 0)
            return;

        //上报日志
        if (SolsaTiaApplication.getInstance().pushListener != null && !"gather".equals(stringStringMap.get("type"))) {
            SolsaTiaApplication.getInstance().pushListener.postPushLog(stringStringMap.get("messageId"), debugFrom);
        }

        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Processing moves to the main thread, because dispatch is called both from the Firebase
        // message thread and from the broadcast receiver.
        mainHandler.post(() -> {
            currentPayload = stringStringMap;
            processMessage(mContext, debugFrom);
        });
    }

    /**
     * Delete any entries which are older than 5 minutes.
     */
    private static void purgeOldEntries() {
        Set<String> keys = recentMessageTimes.keySet();
        Long currentTime = System.currentTimeMillis();
        for (String key : new ArrayList<String>(keys)) {
            Long entryTime = recentMessageTimes.get(key);
            // 5 * 60 * 1000 ms is five minutes. The key set is copied first because entries are
            // removed during the loop.
            if (entryTime != null && (currentTime - entryTime) > (5 * 60 * 1000)) {
                recentMessageTimes.remove(key);
            }
        }
    }

    /**
     * Stores the new token in preferences under firebase_token, then asks the listener, if any, to
     * refresh it.
     */
    private void saveToken(String token) {
        PrefsUtils.putValue("firebase_token", (Object) token);
        if (SolsaTiaApplication.getInstance().pushListener != null) {
            SolsaTiaApplication.getInstance().pushListener.refreshFireBaseToken();
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFCMService", "messgeee: " + remoteMessage.toString());
        Log.d("MyFCMService", "From: " + remoteMessage.a());

        // Logs the main thread's id next to the current thread's id; dispatch works the same
        // whichever thread this runs on.
        Looper mainLooper = Looper.getMainLooper();
        Thread mainThread = mainLooper.getThread();
        long mainThreadId = mainThread.getId();
        Log.d("MyFCMService", "main thread:" + mainThreadId);
        Thread thread = Thread.currentThread();
        long curThreadId = thread.getId();
        Log.d("MyFCMService", "thread:" + curThreadId);

        // The service itself is passed as the Context used for notifications and for starting the
        // check service.
        dispatch(remoteMessage.getData(), MyFCMService.this, "firebase");

    }

    @Override
    public void onNewToken(String token) {
        Log.d("MyFCMService", "Refreshed token: " + token);
        saveToken(token);
    }
}
