/*
 * Posts a local notification that opens MainActivity with the given bundle as extras when tapped,
 * and does nothing while the message module is disabled. One static counter supplies both the
 * PendingIntent request code and the notification id. Because of that, each call posts a separate
 * notification instead of replacing the previous one. On Android O and later, the channel named in
 * the builder is created before notify, because a notification posted to a missing channel is not
 * shown.
 */
package com.rendatec.fnb.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.activity.MainActivity;
import com.rendatec.fnb.util.MoneyUtils;
import com.umeshop.umeserver.R;

public class NotificationHelper {
    /**
     * Shared by every call and incremented after each post. It starts at 0 for each process, so
     * ids start again from 0 after the process is recreated.
     */
    private static int notificationId = 0;

    public static void showNotification(Context context, String msg, String title, Bundle bundle) {
        // Returns before anything is built, so no intent, channel or notification is created while
        // the module is off.
        if (!MoneyUtils.isModuleEnabled("MODULE_MESSAGE"))
            return;
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtras(bundle);
        // If MainActivity is already in the task, the activities above it are finished and it
        // receives this intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Each notification uses its own request code, so its intent keeps its own extras and
        // serves one tap.
        PendingIntent pendIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent
                .FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Resources res = context.getResources();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.umeshop.umeserver")
                .setSmallIcon(R.mipmap.logo)
                .setContentTitle(title)
                .setContentText(msg)
                .setAutoCancel(true)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setContentIntent(pendIntent);
        BitmapDrawable bmd = (BitmapDrawable) res.getDrawable(R.mipmap.logo);
        if (bmd != null && bmd.getBitmap() != null)
            builder.setLargeIcon(bmd.getBitmap());
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists only updates its name, so doing this on every
        // post does no harm. The id must match the one given to the builder above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel =
                    new NotificationChannel("com.umeshop.umeserver",
                            SolsaTiaApplication.getInstance().getString(R.string.notify_message_remind),
                            NotificationManager.IMPORTANCE_DEFAULT);

            mNotificationManager.createNotificationChannel(channel);
        }
        mNotificationManager.notify(notificationId, builder.build());
        // For example, the first call posts id 0 with request code 0, and the second posts id 1
        // with request code 1.
        notificationId = notificationId + 1;
    }

}
