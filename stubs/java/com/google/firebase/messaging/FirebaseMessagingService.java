/*
 * Stand-in for Firebase Cloud Messaging (FirebaseMessagingService: receives pushes), written from
 * this app's calls; not the library's code.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A plain service; onMessageReceived and onNewToken are for subclasses to override. Google's push
 * service is not part of this machine, so nothing here delivers pushes.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
