/*
 * Stand-in for Firebase Cloud Messaging (the short name "messaging.a" under which some callers
 * reach FirebaseMessaging), written from this app's calls; not the library's code.
 */
package com.google.firebase.messaging;

public final class a {

    private a() {
    }

    /** FirebaseMessaging.getInstance(). */
    public static FirebaseMessaging a() {
        return FirebaseMessaging.getInstance();
    }
}
