/*
 * Stand-in for Firebase Cloud Messaging (FirebaseMessaging: topic subscriptions), written from
 * this app's calls; not the library's code.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Google's push service is not part of this machine, and nothing in this app subscribes to a
 * topic, so there are no subscriptions to end: unsubscribing always succeeds.
 */
public final class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Whether a token is made at start without being asked for. This stand-in only makes one when
     * asked (FirebaseInstanceId), so there is nothing to switch.
     */
    public void setAutoInitEnabled(boolean enable) {
    }

    /**
     * Ends the subscription to this topic: a finished, successful task.
     */
    public Task<Void> unsubscribeFromTopic(String topic) {
        // Succeeds at once with no request made, while Firebase's version contacts its servers and
        // can fail.
        return Tasks.forResult(null);
    }
}
