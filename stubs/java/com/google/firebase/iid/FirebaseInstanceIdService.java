/*
 * Stand-in for Firebase Instance ID (FirebaseInstanceIdService: told when the token changes),
 * written from this app's calls; not the library's code.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A plain service; onTokenRefresh is for subclasses to override. Nothing here starts it.
 */
public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
