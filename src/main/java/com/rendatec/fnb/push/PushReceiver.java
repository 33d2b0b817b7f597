/*
 * Routes push-service broadcasts. Websocket push messages are parsed from JSON and passed to
 * MyFCMService.dispatch, reopen and heartbeat requests go to the application's push listener, and
 * auto-check results are posted on the EventBus.
 */
package com.rendatec.fnb.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.valrabex.wrapper.utils.LogUtils;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.activity.AutoCheckActivity;
import com.rendatec.fnb.util.StringParseUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.d("PushReceiver::" + intent.getAction());

        if ("com.rendatec.fnb.service.ACTION_PUSH".equals(intent.getAction()) && intent.hasExtra("map_message")) {
            String message = intent.getStringExtra("map_message");
            // A blank message is dropped; otherwise the JSON object becomes the payload map,
            // dispatched with the tag "websocket".
            if (!StringParseUtils.isBlank(message)) {
                Map<String, String> stringStringMap = JSON.parseObject(message, Map.class);
                MyFCMService.dispatch(stringStringMap, context, "websocket");
            }

        } else if ("com.rendatec.fnb.service.ACTION_PUSH_NEED_REOPEN".equals(intent.getAction())
                && SolsaTiaApplication.getInstance().pushListener != null) {

            // Reopen requests are ignored while no listener is set.
            SolsaTiaApplication.getInstance().pushListener.startPushService();

        } else if ("com.rendatec.fnb.service.ACTION_PUSH_HEART".equals(intent.getAction())) {
            if (SolsaTiaApplication.getInstance().pushListener != null) {
                SolsaTiaApplication.getInstance().pushListener.heartPushService();
            }
        } else if ("com.rendatec.fnb.service.ACTION_PUSH_FROM_AUTO_CHECK".equals(intent.getAction())) {
            // Without a response extra, the event carries an empty string.
            AutoCheckActivity.AutoCheckEvent event = new AutoCheckActivity.AutoCheckEvent("");
            if (intent.hasExtra("response")) {
                event = new AutoCheckActivity.AutoCheckEvent(intent.getStringExtra("response"));
            }
            EventBus.getDefault().post(event);
        }
    }
}
