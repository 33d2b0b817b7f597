/*
 * Holds the process-wide application object that the static session and settings helpers read
 * through instance, so they only work once onCreate has run. Account values come from the cached
 * AccountVo, with the copy stored in preferences as a fallback, while shop options are read again
 * from preferences on every call. onCreate sets up the request wrapper and URL constants, opens
 * the local database session, and registers lifecycle callbacks that track how many activities are
 * visible and which activity is the current PushListener. Invoice state is split: loadInvoiceData
 * fills InvoiceManager from the database, while the print service and the device flag are handed
 * in through setters.
 */
package com.rendatec.fnb;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import com.rendatec.fnb.greendao.FnbDaoMaster;
import com.rendatec.fnb.greendao.FnbDaoSession;
import com.rendatec.fnb.greendao.InvoiceDbOpenHelper;
import com.rendatec.fnb.greendao.InvoiceShopBeanDao;
import com.rendatec.fnb.greendao.InvoiceUserDataBeanDao;
import com.rendatec.fnb.invoice.InvoiceManager;
import com.rendatec.fnb.invoice.bean.InvoiceShopBean;
import com.rendatec.fnb.invoice.bean.InvoiceUserDataBean;
import com.rendatec.fnb.service.InvoiceAutoService;
import com.rendatec.fnb.service.InvoicePrintService;
import com.rendatec.fnb.model.entity.AccountVo;
import com.rendatec.fnb.push.PushListener;
import com.rendatec.fnb.util.AppInfoUtils;
import com.rendatec.fnb.util.LocaleUtils;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.NetworkUtils;
import com.rendatec.fnb.util.PrefsUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.solsatia.electicket.utils.URLContants;
import com.umeshop.umeserver.R;
import com.valrabex.wrapper.ManagerConfig;

import java.util.List;
import java.util.Locale;

/**
 * The application: keeps the instance for the app's static helpers and sets up the wrapper
 * library with the backend's base host. It also holds the session (the logged-in account and the
 * values read from it), the shop settings the app keeps in the "config" preferences and the
 * invoice state.
 */
public class SolsaTiaApplication extends Application {
    /** The POS backend that relative request paths are resolved against. */
    public static final String SERVER_HOST = "http://pos.example/fnb/";
    /**
     * Code of the backend's order-queue table, where orders wait to be confirmed and moved to a
     * table.
     */
    private static final String QUEUE_TABLE_CODE = "排隊";
    /** Port of the pay terminal's service; the settings keep only its IP. */
    private static final int PAY_TERMINAL_PORT = 8080;
    /** The local database: pending orders and the e-invoice tables. */
    private static final String DATABASE_NAME = "fnb.db";
    /**
     * Set only in onCreate and null before then; isTogoTable calls getString on it directly, so an
     * earlier call would throw.
     */
    private static SolsaTiaApplication instance;
    /**
     * Cached account. getAccount fills it lazily from storage and setAccount replaces it. Being
     * static, it lives for the whole process, not for one activity.
     */
    private static AccountVo account;
    /** The plan's permission codes, from "apppermission". */
    public static List<String> permissions;
    /** Set from the test screen: every plan permission counts as granted. */
    public static boolean notPermission;
    /** Prices keep one decimal. */
    public static boolean isSingleRetainOne;
    /** Totals drop their decimal instead of rounding it. */
    public static boolean isTotalAbandon;

    /** The open main screen, which runs the push connection and shows notes; null while none is open. */
    public PushListener pushListener;
    /** Whether one of the app's activities is started (visible). */
    public boolean isForeground;
    /** The shop option "open_cash_box_by_self": the app opens the cash box itself. */
    public boolean openCashBoxBySelf;
    /**
     * Counts activities that have started but not yet stopped. A new activity starts before the
     * previous one stops, so moving between screens never takes the count to zero.
     */
    private int startedActivities;
    /**
     * Stays false until setHasInvoiceDevice is called; nothing here reads it from preferences.
     */
    private boolean hasInvoiceDevice;
    /**
     * Created in onCreate, so getDaoSession returns null before then and loadInvoiceData would
     * fail.
     */
    private FnbDaoSession daoSession;
    /**
     * Null until setInvoicePrintService is called.
     */
    private InvoicePrintService invoicePrintService;

    public static SolsaTiaApplication getInstance() {
        return instance;
    }

    /**
     * Returns the same object as getInstance, typed as Context for code that only needs resources
     * or system services.
     */
    public static Context getContext() {
        return instance;
    }

    /**
     * The logged-in account, or null. After a restart it is read back from what
     * {@link AccountVo#setLocal} stored, when a token is stored.
     */
    public static AccountVo getAccount() {
        // Reads storage only while nothing is cached. A stored account without data is ignored, so
        // the method keeps returning null and tries storage again on the next call.
        if (account == null) {
            AccountVo local = AccountVo.getLocal();
            if (local.data != null) {
                account = local;
            }
        }
        return account;
    }

    /** Sets the logged-in account and stores it; null logs out and clears the stored one. */
    public static void setAccount(AccountVo accountVo) {
        // The cache and the stored copy are updated together, so a restart sees the same account.
        account = accountVo;
        AccountVo.setLocal(accountVo);
    }

    /**
     * Shared by the getters below. Returns null when no account is logged in or the account has no
     * data block.
     */
    private static AccountVo.DataBean getAccountData() {
        AccountVo accountVo = getAccount();
        return accountVo != null ? accountVo.data : null;
    }

    /** The account's value, or else the one stored under key. */
    private static String orStored(String value, String key) {
        // Falls back only when the account value is null. An empty string from the account is
        // returned as is and never reaches preferences.
        return value != null ? value : PrefsUtils.getString3(key);
    }

    /** Whether an account with a token is logged in. */
    public static boolean isLogin() {
        AccountVo.DataBean data = getAccountData();
        // A data block whose token is blank counts as logged out.
        return data != null && !StringParseUtils.isBlank(data.token);
    }

    /** The branch (shop) id of the logged-in account. */
    public static String getBraId() {
        AccountVo.DataBean data = getAccountData();
        // With no account it uses the stored "braId". getSocketPath and loadInvoiceData both
        // depend on this value.
        return orStored(data != null ? data.braId : null, "braId");
    }

    /** The merchant id of the logged-in account. */
    public static String getMerId() {
        AccountVo.DataBean data = getAccountData();
        return orStored(data != null ? data.merId : null, "merId");
    }

    /**
     * The user id of the logged-in account. (Not getUserId: Context has an instance method of
     * that name.)
     */
    public static String getUsrId() {
        AccountVo.DataBean data = getAccountData();
        return orStored(data != null ? data.usrId : null, "usrId");
    }

    /** The login token, sent with every request; blank when nobody is logged in. */
    public static String getToken() {
        AccountVo.DataBean data = getAccountData();
        return orStored(data != null ? data.token : null, "token");
    }

    /** The staff number of the logged-in user, sent as the operator of orders. */
    public static String getOperatorCode() {
        AccountVo.DataBean data = getAccountData();
        // The fallback key is "usrNo", which matches the account field rather than the method
        // name.
        return orStored(data != null ? data.usrNo : null, "usrNo");
    }

    /** The branch name: the title of the sale screens and the shop line of receipts. */
    public static String getShopName() {
        AccountVo.DataBean data = getAccountData();
        // getFilePrefix also returns this value, so renaming the branch changes the names of saved
        // files.
        return orStored(data != null ? data.braName : null, "braName");
    }

    /** The shop logo: an http address, or the path of a local file. */
    public static String getLogo() {
        AccountVo.DataBean data = getAccountData();
        return orStored(data != null ? data.logo : null, "logo");
    }

    /** Start of the names of the files the app saves, such as the QR code images. */
    public static String getFilePrefix() {
        return getShopName();
    }

    /** The order websocket's path after AppConfig.websocketUrl: the branch id. */
    public static String getSocketPath() {
        return getBraId();
    }

    /** The app's language, as LocaleUtils sets it from the channel. */
    public static String getLanguage() {
        // Only an empty channel value selects simplified Chinese (zh_CN). Any other value,
        // including null, gives traditional Chinese (zh_TW).
        return "".equals(LocaleUtils.getChannelValue(instance)) ? Locale.SIMPLIFIED_CHINESE.toString()
                : Locale.TRADITIONAL_CHINESE.toString();
    }

    /**
     * This device's id, sent with every request. (Not getDeviceId: Context has an instance method
     * of that name.)
     */
    public static String getAppDeviceId() {
        // Asks NetworkUtils with the application context on every call; nothing is cached here.
        return NetworkUtils.getDeviceId(instance);
    }

    /** The pay terminal's IP, set under the pay IP setting ("IPADDRESS"); "" when not set. */
    public static String getPayServerIp() {
        return PrefsUtils.getString2("IPADDRESS", "");
    }

    /** The pay terminal's host:port, or "" when no IP is set. */
    public static String getPayAddress() {
        String ip = getPayServerIp();
        // Appends the fixed port 8080 to the stored IP. A blank IP gives "" rather than ":8080".
        return StringParseUtils.isBlank(ip) ? "" : ip + ":" + PAY_TERMINAL_PORT;
    }

    /** The pay terminal's service address, which its pay and refund replies come from. */
    public static String getPayResultUrl() {
        String address = getPayAddress();
        // Returns "" rather than a half-built URL when no IP is set, so callers can test for
        // blank.
        return StringParseUtils.isBlank(address) ? "" : "http://" + address + "/service/pay";
    }

    /**
     * The shop option "is_first_eat" (stored as "PAY_IN_THE_END"): customers eat first and pay at
     * the end, so sales start from the tables.
     */
    public static boolean isTableFirst() {
        // Only the exact string "1" turns the option on; a missing key defaults to "0".
        return "1".equals(PrefsUtils.getString2("PAY_IN_THE_END", "0"));
    }

    /** Whether customer orders wait to be confirmed, which they do when paying at the end. */
    public static boolean isOrderConfirmEnabled() {
        return isTableFirst();
    }

    /** Whether the plan allows hanging orders up (ORDER_HANGUP). */
    public static boolean isPendingOrderEnabled() {
        // Unlike the shop options above, this comes from the plan permissions, not from
        // preferences.
        return MoneyUtils.hasPermission("ORDER_HANGUP");
    }

    /** Whether the table code is the take-away one, which the app sends as its label. */
    public static boolean isTogoTable(String tableCode) {
        // Compares against the localized take-away label, so whether a code matches depends on the
        // current language resources.
        return instance.getString(R.string.at_room_bring_out).equals(tableCode);
    }

    /** Whether the table code is the order-queue table's. */
    public static boolean isQueueTable(String tableCode) {
        return QUEUE_TABLE_CODE.equals(tableCode);
    }

    /**
     * Whether the table is one the system presets (take-away or order queue): it cannot be edited
     * or deleted, is not offered as a target and shows its code without the table label.
     */
    public static boolean isPresetTable(String tableCode) {
        return isTogoTable(tableCode) || isQueueTable(tableCode);
    }

    /** The session of the local database. */
    public FnbDaoSession getDaoSession() {
        return daoSession;
    }

    /** Whether this device issues e-invoices ("is_open_invoice" is 1). */
    public boolean isInvoiceEnabled() {
        // This option is stored as an int, unlike the string options. A missing key or any value
        // other than 1 means disabled.
        return PrefsUtils.getInt2("is_open_invoice", 0) == 1;
    }

    /** Whether the shop has a device registered for e-invoices (the "invoice_device" option). */
    public boolean isInvoiceDevice() {
        return hasInvoiceDevice;
    }

    public void setHasInvoiceDevice(boolean hasInvoiceDevice) {
        this.hasInvoiceDevice = hasInvoiceDevice;
    }

    /** Hands the branch's stored invoice user, and the shop of its office, to InvoiceManager. */
    public void loadInvoiceData() {
        // Filters on getBraId, so with no login it uses the stored branch id.
        List<InvoiceUserDataBean> users = getDaoSession().getInvoiceUserDataBeanDao().queryBuilder()
                .where(InvoiceUserDataBeanDao.Properties.BraId.eq(getBraId())).list();
        // When no user is stored, InvoiceManager is left unchanged and keeps whatever it held
        // before.
        if (users == null || users.size() == 0) {
            return;
        }
        // When several rows match, only the first in query order is used; the shop lookup below
        // does the same.
        InvoiceUserDataBean userData = users.get(0);
        InvoiceManager.getInstance().setUserData(userData);
        List<InvoiceShopBean> shops = getDaoSession().getInvoiceShopBeanDao().queryBuilder()
                .where(InvoiceShopBeanDao.Properties.OfficeId.eq(userData.getOfficeId())).list();
        // When no shop matches, the new user is set but InvoiceManager keeps its previous shop
        // bean.
        if (shops != null && shops.size() > 0) {
            InvoiceManager.getInstance().setShopBean(shops.get(0));
        }
    }

    /** The running invoice print service, or null. */
    public InvoicePrintService getInvoicePrintService() {
        return invoicePrintService;
    }

    public void setInvoicePrintService(InvoicePrintService invoicePrintService) {
        this.invoicePrintService = invoicePrintService;
    }

    /** Once invoices can be printed, starts the invoice service when this device issues them. */
    public void onInvoicePrintServiceReady() {
        // No start request is sent while the service reports itself active, so repeated calls do
        // not start it again.
        if (isInvoiceEnabled() && !InvoiceAutoService.isServiceActive()) {
            Intent intent = new Intent(this, InvoiceAutoService.class);
            // From Android O, a service started from the background must be started with
            // startForegroundService, and it must then call startForeground promptly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so the calls below and any static helper they reach can use
        // the instance.
        instance = this;
        // From here on, relative request paths resolve against SERVER_HOST.
        ManagerConfig.getInstance().init(this, SERVER_HOST);
        // Passes whether the installed build is debuggable, the version name and the device id.
        URLContants.initConfig((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0, AppInfoUtils.getVersionName(), getAppDeviceId());
        InvoiceDbOpenHelper helper = new InvoiceDbOpenHelper(this, DATABASE_NAME, null);
        // The database is opened on the main thread during startup, before any activity is
        // created.
        daoSession = new FnbDaoMaster(helper.getWritableDb()).newFnbSession();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The most recently created PushListener activity replaces any earlier one.
                if (activity instanceof PushListener) {
                    pushListener = (PushListener) activity;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
                isForeground = true;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
                // Recomputed from the count instead of simply set to false, so stopping one
                // activity while another is still started keeps the app in the foreground.
                isForeground = startedActivities > 0;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is the current listener, so destroying
                // an older screen does not drop a newer listener.
                if (activity == pushListener) {
                    pushListener = null;
                }
            }
        });
    }
}
