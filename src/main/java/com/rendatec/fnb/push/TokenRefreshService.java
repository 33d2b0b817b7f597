/*
 * Receives Firebase Instance ID token refresh callbacks and stores the new token in preferences
 * under firebase_token. When the application has a push listener registered, it also tells that
 * listener to refresh, after the new value is already saved.
 */
package com.rendatec.fnb.push;

import com.valrabex.wrapper.utils.LogUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.util.PrefsUtils;

public class TokenRefreshService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        LogUtils.d("TokenRefreshServiceRefreshed token: " + refreshedToken);
        saveToken(refreshedToken);
    }

    private void saveToken(String refreshedToken) {
        PrefsUtils.putValue("firebase_token", refreshedToken);
        if (SolsaTiaApplication.getInstance().pushListener != null)
            SolsaTiaApplication.getInstance().pushListener.refreshFireBaseToken();
    }
}
