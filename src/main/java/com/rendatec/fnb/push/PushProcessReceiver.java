/*
 * Handles close and check broadcasts for the push connection. Close clears the account and closes
 * the shared socket client. Check first broadcasts a heartbeat; then, for a logged-in account with
 * a branch id, it reopens a dropped socket or restarts a stopped heartbeat. When the intent
 * carries needResponse, it answers through a ping or an auto-check broadcast.
 */
package com.rendatec.fnb.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valrabex.wrapper.utils.LogUtils;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.model.entity.AccountVo;
import com.rendatec.fnb.printer.connection.OkHttpSocketClient;
import com.rendatec.fnb.util.StringParseUtils;

public class PushProcessReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("PushProcessReceiver", "ACTION--->" + intent.getAction());
        if ("com.rendatec.fnb.service.ACTION_CLOSE_PUSH".equals(intent.getAction())) {
            // Because the account is cleared, later check broadcasts fail the login tests and take
            // the fallback branch.
            SolsaTiaApplication.setAccount((AccountVo) null);
            OkHttpSocketClient.getInstance().close();
        } else if ("com.rendatec.fnb.service.ACTION_CHECK_PUSH".equals(intent.getAction())) {

            Intent heartIntent = new Intent("com.rendatec.fnb.service.ACTION_PUSH_HEART");
            SolsaTiaApplication.getInstance().sendBroadcast(heartIntent);
            context.sendBroadcast(heartIntent);

            LogUtils.d("websocket status--->" + OkHttpSocketClient.getInstance().isConnected() + "   HeartBeat status--->" + OkHttpSocketClient.getInstance().isHeartbeatScheduled());
            // Only the presence of needResponse counts; its value is never read.
            boolean isAutoClean = intent.hasExtra("needResponse");
            boolean needAutoCheck = false;
            // When the socket is not connected but the account is logged in with a branch, the
            // receiver asks for the push service to be reopened.
            if (!OkHttpSocketClient.getInstance().isConnected()
                    && SolsaTiaApplication.getAccount() != null
                    && SolsaTiaApplication.getAccount().data != null
                    && !StringParseUtils.isBlank(SolsaTiaApplication.getAccount().data.braId)) {
                LogUtils.d("websocket is closed retry open");
                needAutoCheck = true;
                Intent reopenIntent = new Intent("com.rendatec.fnb.service.ACTION_PUSH_NEED_REOPEN");
                SolsaTiaApplication.getInstance().sendBroadcast(reopenIntent);
                context.sendBroadcast(reopenIntent);

            } else if (OkHttpSocketClient.getInstance().isConnected()
                    && !OkHttpSocketClient.getInstance().isHeartbeatScheduled()
                    && SolsaTiaApplication.getAccount() != null
                    && SolsaTiaApplication.getAccount().data != null
                    && !StringParseUtils.isBlank(SolsaTiaApplication.getAccount().data.braId)) {
                LogUtils.d("HeartBeat is closed retry open");
                // When connected without a scheduled heartbeat, the heartbeat is stopped first,
                // then a ping is requested with false as its second flag.
                OkHttpSocketClient.getInstance().stopHeartbeat();
                OkHttpSocketClient.getInstance().requestPing(isAutoClean, false);
            } else if (isAutoClean
                    &&  OkHttpSocketClient.getInstance().isConnected()
                    && SolsaTiaApplication.getAccount() != null
                    && SolsaTiaApplication.getAccount().data != null
                    && !StringParseUtils.isBlank(SolsaTiaApplication.getAccount().data.braId)) {
                // On a healthy connection during an auto-check, the ping carries true for both
                // flags, and this branch sends no auto-check broadcast.
                OkHttpSocketClient.getInstance().requestPing(isAutoClean, true);
            } else {
                // Reached when logged out, or when connected with a heartbeat outside an
                // auto-check.
                needAutoCheck = true;
            }

            // The auto-check broadcast goes out only for needResponse checks that ended in a
            // reopen or in the fallback branch.
            if (isAutoClean && needAutoCheck) {
                Intent autoCheckIntent = new Intent("com.rendatec.fnb.service.ACTION_PUSH_FROM_AUTO_CHECK");
                SolsaTiaApplication.getInstance().sendBroadcast(autoCheckIntent);
                context.sendBroadcast(autoCheckIntent);
            }
        }
    }
}
