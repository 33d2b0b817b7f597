/*
 * Stand-in for Firebase Instance ID (InstanceIdResult), written from this app's calls; not the
 * library's code.
 */
package com.google.firebase.iid;

/**
 * What getInstanceId() gives: the token under which pushes reach this app.
 */
public interface InstanceIdResult {

    String getToken();
}
