package com.rendatec.fnb;

import android.app.Application;
import android.content.Context;

import com.rendatec.fnb.model.entity.AccountVo;
import com.umeshop.umeserver.R;
import com.valrabex.wrapper.ManagerConfig;

import java.util.List;

/**
 * The application: keeps the instance for the app's static helpers and sets up the wrapper
 * library with the backend's base host.
 */
public class SolsaTiaApplication extends Application {
    /** The POS backend that relative request paths are resolved against. */
    public static final String SERVER_HOST = "https://pos.example/fnb/";
    private static SolsaTiaApplication instance;
    private static AccountVo account;
    /** The plan's permission codes, from "apppermission". */
    public static List<String> permissions;
    /** Set from the test screen: every plan permission counts as granted. */
    public static boolean notPermission;
    /** Prices keep one decimal. */
    public static boolean isSingleRetainOne;
    /** Totals drop their decimal instead of rounding it. */
    public static boolean isTotalAbandon;

    public static SolsaTiaApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /** The logged-in account, or null. */
    public static AccountVo getAccount() {
        return account;
    }

    public static void setAccount(AccountVo accountVo) {
        account = accountVo;
    }

    /** Whether the table code is the take-away one, which the app sends as its label. */
    public static boolean isTogoTable(String tableCode) {
        return instance.getString(R.string.at_room_bring_out).equals(tableCode);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ManagerConfig.getInstance().init(this, SERVER_HOST);
    }
}
