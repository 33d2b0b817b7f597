package com.valrabex.wrapper;

import android.content.Context;

/**
 * Holds the application context and the base host that relative request and image URLs are
 * resolved against.
 */
public class ManagerConfig {
    /**
     * There is one instance for the whole process, created eagerly. init must run before any
     * request is resolved or the context is read, because until then getApplicationContext returns
     * null.
     */
    private static final ManagerConfig instance = new ManagerConfig();
    private Context applicationContext;
    private String baseHost = "";

    private ManagerConfig() {
    }

    public static ManagerConfig getInstance() {
        return instance;
    }

    public void init(Context context, String baseHost) {
        // The application context is kept rather than the caller's, so an activity passed in is
        // not held after it ends.
        this.applicationContext = context.getApplicationContext();
        this.baseHost = baseHost;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public String getBaseHost() {
        return baseHost;
    }
}
