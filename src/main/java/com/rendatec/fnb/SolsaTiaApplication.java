package com.rendatec.fnb;

import android.app.Application;
import android.content.Context;

import com.valrabex.wrapper.ManagerConfig;

/**
 * The application: keeps the instance for the app's static helpers and sets up the wrapper
 * library with the backend's base host.
 */
public class SolsaTiaApplication extends Application {
    /** The POS backend that relative request paths are resolved against. */
    public static final String SERVER_HOST = "https://pos.example/fnb/";
    private static SolsaTiaApplication instance;

    public static SolsaTiaApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ManagerConfig.getInstance().init(this, SERVER_HOST);
    }
}
