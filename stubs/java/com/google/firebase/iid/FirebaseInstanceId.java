/*
 * Stand-in for Firebase Instance ID (FirebaseInstanceId: the app instance's push token), written
 * from this app's calls; not the library's code.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.UUID;

/**
 * Google's push service is not part of this machine. The token is made here: a random id,
 * created when first asked for and kept until deleteInstanceId(), after which the next request
 * makes a new one. Pushes are never delivered to it.
 */
public final class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * A finished task with the current token.
     */
    public Task<InstanceIdResult> getInstanceId() {
        final String current = getToken();
        return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return current;
            }
        });
    }

    public synchronized String getToken() {
        if (token == null) {
            // Made here as a random UUID, so it is never null, while Firebase's getToken gives
            // null until its servers have issued a token.
            token = UUID.randomUUID().toString();
        }
        return token;
    }

    /**
     * Drops the token; the next request makes a new one.
     */
    public synchronized void deleteInstanceId() throws IOException {
        token = null;
    }
}
