/*
 * Runs the sign-in screen and the attendance check-in/check-out flow. On start it ends the
 * previous session: it unsubscribes push, removes the push token, resets the account and
 * permissions, and finishes other activities. It then restores the saved store number, merchant
 * name and user code, and asks the server whether this device is an attendance device. Every
 * server reply arrives in showContentView, chosen by URL, which chains login, the permission fetch
 * when none are cached, the version check and then MainActivity. The check dialogs share
 * mNumbering, mPass, isClickToCheckIn and accountBean, and accountBean must come from the device
 * request before any check action can be sent.
 */
package com.rendatec.fnb.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.core.network.NetworkError;
import com.valrabex.wrapper.utils.LogUtils;
import com.valrabex.wrapper.utils.PreferenceUtils;
import com.valrabex.wrapper.utils.RequestParams;
import com.google.firebase.iid.FirebaseInstanceId;
import com.gyf.barlibrary.ImmersionBar;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.dialog.CheckInDialog;
import com.rendatec.fnb.dialog.CheckInFailDialog;
import com.rendatec.fnb.dialog.CheckInSuccessDialog;
import com.rendatec.fnb.dialog.CheckOutFailDialog;
import com.rendatec.fnb.dialog.CheckOutSuccessDialog;
import com.rendatec.fnb.base.BaseActivity;
import com.rendatec.fnb.util.AppInfoUtils;
import com.rendatec.fnb.util.AppManager;
import com.rendatec.fnb.util.DigestUtils;
import com.rendatec.fnb.util.ImageLoader;
import com.rendatec.fnb.util.NetworkUtils;
import com.rendatec.fnb.util.PrefsUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.model.entity.AccountVo;
import com.rendatec.fnb.model.entity.CheckOutVo;
import com.rendatec.fnb.model.entity.StringListVo;
import com.rendatec.fnb.model.entity.StringVo;
import com.rendatec.fnb.model.entity.UpdateBean;
import com.rendatec.fnb.update.UpdatePrompt;
import com.umeshop.umeserver.R;

import java.io.IOException;
import java.util.List;

import me.winds.widget.usage.ToastView;

public class LoginActivity extends BaseActivity<CommonPresenter> implements TextView.OnEditorActionListener {
    @BindView(com.valrabex.wrapper.R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.et_user_code)
    EditText etUserCode;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.et_shop_account)
    EditText merIDEdit;
    @BindView(R.id.et_store_id)
    EditText braNoEdit;
    @BindView(R.id.iv_user_delete)
    ImageView ivUserDelete;
    @BindView(R.id.iv_pwd_delete)
    ImageView ivPwdDelete;
    @BindView(R.id.iv_storeid_delete)
    ImageView ivStoreidDelete;
    @BindView(R.id.iv_merid_delete)
    ImageView ivMeridDelete;
    @BindView(R.id.view_to_check_in)
    View viewToCheckIn;
    /**
     * The dialogs are built on first use and then reused; each show first refreshes the dialog's
     * content through updateInfo, refresh or reset.
     */
    private CheckInSuccessDialog checkInSuccessDialog;
    private CheckInFailDialog checkInFailDialog;
    private CheckInDialog checkInDialog;
    private CheckOutSuccessDialog checkOutSuccessDialog;
    private CheckOutFailDialog checkOutFailDialog;
    /**
     * Store data from the attendance/exclusiveDevice reply; it stays null until that reply carries
     * data. Check actions refuse to run while it is null, and doCheckAction reads braId, braNo,
     * braAddUsr and merId from it.
     */
    private AccountVo.DataBean accountBean;
    /**
     * The employee number and password of the last check action, kept so the result dialogs can
     * repeat or switch the action without asking again.
     */
    private String mNumbering;
    private String mPass;
    /**
     * Double-press exit window. For example, with TOUCH_TIME at 10000 ms, a press at 11500 gives
     * 1500 < 2000 and exits, while a press at 12500 gives 2500 and only re-arms the timer.
     */
    private static final long WAIT_TIME = 2000L;
    private long TOUCH_TIME = 0;
    /**
     * True for check-in and false for check-out; it decides which success or failure dialog a
     * check reply opens.
     */
    private boolean isClickToCheckIn;

    @Override
    protected int getViewLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState, Intent intent) {
        // The session teardown runs before any view setup, so a user who returns here is fully
        // signed out of push, account and permissions.
        super.initView(savedInstanceState, intent);
        unsubscribeFromTopic();

        SolsaTiaApplication.setAccount(null);
        SolsaTiaApplication.permissions = null;
        // Finishes every other activity, so this screen is the only one left.
        AppManager.getInstance().finishAll();
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.navigationBarWithKitkatEnable(false).statusBarDarkFont(true, 0.2f).init();
        // Keeps the keyboard hidden on entry and pans the window instead of resizing it when the
        // keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        showOrHintDel(PreferenceUtils.getPreference(mActivity, "account", ""), ivUserDelete);
        // The watchers are attached before the saved values are written below, so restoring text
        // also triggers onTextChanged and shows each field's delete icon.
        setEditConfig(etUserCode);
        setEditConfig(etPassword);
        setEditConfig(merIDEdit);
        setEditConfig(braNoEdit);

        // These values are saved by login() before each request, so they come back even after a
        // failed login; a blank value leaves its field empty.
        String braNo = PrefsUtils.getString3("braNo");
        String merName = PrefsUtils.getString3("merName");
        String userCode = PrefsUtils.getString3("userCode");
        if (!StringParseUtils.isBlank(braNo)) {
            braNoEdit.setText(braNo);
        }
        if (!StringParseUtils.isBlank(merName)) {
            merIDEdit.setText(merName);
        }
        if (!StringParseUtils.isBlank(userCode)) {
            etUserCode.setText(userCode);
        }

        // 初始化一些值
        initSPContent();
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        // Asks whether this device is an attendance device; the reply decides whether the check-in
        // entry view is shown.
        requestDeviceInfo();
    }

    /**
     * Treats a hardware Enter key or the IME Done action as a login tap. IME actions can arrive
     * with a null event, hence the null check; returning true consumes the key.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
            btnLogin.performClick();
            return true;
        }
        return false;
    }

    /**
     * Each delete icon empties its own field, and that change hides the icon again through the
     * field's text watcher.
     */
    @OnClick({R.id.iv_user_delete, R.id.iv_pwd_delete, R.id.iv_merid_delete, R.id.iv_storeid_delete, com.valrabex.wrapper.R.id.btn_login})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_user_delete:
                etUserCode.setText("");
                break;
            case R.id.iv_pwd_delete:
                etPassword.setText("");
                break;
            case R.id.iv_merid_delete:
                merIDEdit.setText("");
                break;
            case R.id.iv_storeid_delete:
                braNoEdit.setText("");
                break;
            case com.valrabex.wrapper.R.id.btn_login:
                // Fields are checked in order: user, password, merchant, store. The first empty
                // one shows its hint and stops, and trimming makes a field of only spaces count as
                // empty.
                String userName = etUserCode.getText().toString().trim();
                if (TextUtils.isEmpty(userName)) {
                    showToast(getResources().getString(R.string.login_user_hint));
                    return;
                }

                String password = etPassword.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    showToast(getResources().getString(R.string.login_pwd_hint));
                    return;
                }

                String merId = merIDEdit.getText().toString().trim();
                String shopNameHint;
                if (TextUtils.isEmpty(merId)) {
                    shopNameHint = getString(R.string.login_merid_tip);
                    showToast(shopNameHint);
                    return;
                }

                String storeId = braNoEdit.getText().toString().trim();
                if (TextUtils.isEmpty(storeId)) {
                    shopNameHint = getString(R.string.login_storeid_tip);
                    showToast(shopNameHint);
                    return;
                }

                login(userName, password, merId, storeId);
                break;
        }
    }

    /**
     * Ends push delivery for the previous session: it closes the push service, leaves the store
     * topic, deletes the server-side token and deletes the local Firebase instance ID.
     */
    private void unsubscribeFromTopic() {
        Intent intent = new Intent("com.rendatec.fnb.service.ACTION_CLOSE_PUSH");
        sendBroadcast(intent);
        // The topic is the stored braId; with no stored branch, unsubscription is skipped.
        final String topicName = PrefsUtils.getString3("braId");
        if (!TextUtils.isEmpty(topicName)) {
            // A failed unsubscription only shows a toast and a log line; login is not blocked.
            com.google.firebase.messaging.FirebaseMessaging.getInstance().unsubscribeFromTopic(topicName).addOnCompleteListener(task -> {
                String msg = "退阅成功:" + topicName;
                if (!task.isSuccessful()) {
                    msg = "退失败:" + topicName;
                    Toast.makeText(LoginActivity.this, getString(R.string.subscription_failed), Toast.LENGTH_SHORT).show();
                }
                LogUtils.d(msg);
            });
        }
        // Runs on a worker thread because deleteInstanceId blocks on the network and may throw
        // IOException.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The token is sent for deletion only when one is stored and the presenter
                    // exists; it is then cleared locally so a later start won't send it again.
                    if (PrefsUtils.getString3("firebase_token") != null && PrefsUtils.getString3("firebase_token").length() > 0 && presenter != null) {
                        presenter.setNeedDialog(false);
                        presenter.delData("firebase/token", new RequestParams().put("token", PrefsUtils.getString3("firebase_token")).get(), StringVo.class, true);
                        PrefsUtils.putValue("firebase_token", "");
                    }
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                } catch (IOException ex) {
                    Log.e("firebase", "firebase exit error", ex);
                }
            }
        }).start();
    }

    /**
     * Dispatches on a substring of the URL. Only two cases fall through to checkAppVersion: a
     * login reply while permissions are cached, and the permission reply. Every other branch
     * returns early.
     */
    @Override
    public void showContentView(String url, BaseVo baseVo) {
        if (url.contains("login")) {
            AccountVo account = (AccountVo) baseVo;
            SolsaTiaApplication.setAccount(account);
            // The merchant logo is preloaded only when it is non-blank and contains "http".
            if (account != null && account.data != null && !StringParseUtils.isBlank(account.data.logo) && account.data.logo.contains("http")) {
                ImageLoader.load(SolsaTiaApplication.getContext(), account.data.logo);
            }
            // initView resets permissions to null, so a fresh login normally fetches them first
            // and the version check waits for that reply.
            if (SolsaTiaApplication.permissions == null || SolsaTiaApplication.permissions.size() == 0) {
                presenter.getData("apppermission", StringListVo.class);
                return;
            }
        } else if (url.contains("attendance/exclusiveDevice")) {
            AccountVo checkInVo = (AccountVo) baseVo;
            // The entry view is hidden first and shown again only when the reply holds data, so an
            // empty reply leaves check-in unavailable.
            if (viewToCheckIn != null) {
                viewToCheckIn.setVisibility(View.INVISIBLE);
            }
            if (checkInVo != null) {
                accountBean = checkInVo.data;
                if (accountBean != null && viewToCheckIn != null) {
                    viewToCheckIn.setVisibility(View.VISIBLE);
                }
            }
            return;
        } else if (url.contains("attendance/checkin")) {
            // Closes the input dialog and any earlier success dialog before showing the new
            // result.
            if (checkInDialog != null) {
                checkInDialog.dismiss();
            }
            if (checkInSuccessDialog != null) {
                checkInSuccessDialog.dismiss();
            }
            CheckOutVo checkInVo = (CheckOutVo) baseVo;
            // Check-in shows the time and name of the first record, and check-out passes the whole
            // list; an empty or missing list only shows a failure toast.
            if (checkInVo != null && checkInVo.data != null && checkInVo.data.size() > 0) {
                if (isClickToCheckIn) {
                    showCheckInSuccessDialog(checkInVo.data.get(0).checkInTime, checkInVo.data.get(0).employeeName);
                } else {
                    showCheckOutSuccessDialog(checkInVo.data);
                }
            } else {
                showToast(getString(R.string.check_fail));
            }
            return;
        } else if (url.contains("apppermission")) {
            StringListVo vo = (StringListVo) baseVo;
            SolsaTiaApplication.permissions = vo.data;
        } else if (url.contains("upgrade/newest/v2")) {
            //检测新版本
            final UpdateBean versionVo = (UpdateBean) baseVo;
            // With no update data the app goes straight to MainActivity; closing the update dialog
            // does the same.
            if (versionVo != null && versionVo.data != null) {
                final UpdatePrompt updateManager = new UpdatePrompt();
                updateManager.checkUpdateWithCallback(LoginActivity.this, versionVo.data, new UpdatePrompt.DialogCallback() {
                    @Override
                    public void dismiss() {
                        jumpMain();
                    }

                    @Override
                    public void update() {
                        // This app downloads its own update; a build under another id goes to the
                        // market app after a one-second delay.
                        if (getPackageName().equals("com.umeshop.umeserver")) {
                            updateManager.checkUpdate(SolsaTiaApplication.getContext(), versionVo.data);
                        } else {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AppInfoUtils.openMarket(SolsaTiaApplication.getContext(), "com.umeshop.umeserver", "com.android.vending");
                                }
                            }, 1000);
                        }
                    }
                });
            } else {
                jumpMain();
            }
            return;
        } else {
            return;
        }
        // Reached only after a login with cached permissions, or after the permission list
        // arrives.
        checkAppVersion();
    }

    /**
     * Reports the app type, version name and code, branch and merchant to the upgrade endpoint;
     * the reply is handled in the "upgrade/newest/v2" branch above.
     */
    private void checkAppVersion() {
        //检测新版本
        RequestParams p = new RequestParams()
                .put("appType", "Android")
                .put("appVersion", AppInfoUtils.getVersionName())
                .put("appCode", AppInfoUtils.getVersionCode())
                .put("braId", SolsaTiaApplication.getBraId())
                .put("merId", SolsaTiaApplication.getMerId())
                .put("appName", "fnb_qrcode");
        presenter.getData("upgrade/newest/v2", p.get(), UpdateBean.class);
    }

    /**
     * Finishes this activity so that pressing back in MainActivity does not return to the login
     * form.
     */
    private void jumpMain() {
        Intent intent = new Intent(mActivity, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Saves store number, merchant name and user code before posting, so they are restored next
     * time whatever the result; the password is not saved.
     */
    private void login(@NonNull String userName, @NonNull String password, @NonNull String shopName, @NonNull String storeId) {
        PrefsUtils.putValue("braNo", storeId);
        PrefsUtils.putValue("merName", shopName);
        PrefsUtils.putValue("userCode", userName);

        presenter.postJsonData("login", new RequestParams()
                .put("braNo", storeId)
                .put("password", password)
                .put("merName", shopName)
                .put("userCode", userName)
                .get(), com.rendatec.fnb.model.entity.AccountVo.class);
    }

    @Override
    public void onError(NetworkError error) {
        // A check-in failure opens a dialog only when error.errorData looks like a time value
        // (contains both "-" and ":") and a message exists; otherwise only the base handler reacts.
        if (error != null && error.getUrl() != null && error.getUrl().contains("attendance/checkin")) {
            if (error.getMessage() != null && error.errorData != null && error.errorData.contains("-") && error.errorData.contains(":")) {
                if (checkInDialog != null) {
                    checkInDialog.dismiss();
                }
                LogUtils.d("-----" + error.errorData);
                if (isClickToCheckIn) {
                    showCheckInFailDialog(error.errorData, error.getMessage());
                } else {
                    showCheckIOutFailDialog(error.getMessage());
                }
            }
        } else if ((error != null && error.getUrl() != null && error.getUrl().contains("apppermission")) || (error != null && error.getUrl() != null && error.getUrl().contains("upgrade/newest/v2"))) {
            jumpMain();
        }
        // The base handler runs for every error, including the cases handled above.
        super.onError(error);
    }

    /**
     * Builds the check dialog once; reset clears the previous input each time it opens.
     */
    @OnClick(R.id.view_to_check_in)
    void onToCheckInClick(View view) {
        if (checkInDialog == null) {
            checkInDialog = new CheckInDialog(LoginActivity.this, new CheckInDialog.CheckInListener() {
                @Override
                public void sure(String numbering, String pass, boolean isCheckIn) {
                    // Number, password and store data are required. If only the store data is
                    // missing, the device request is sent again and the user is told to restart.
                    if (StringParseUtils.isBlank(numbering) || StringParseUtils.isBlank(pass) || accountBean == null) {
                        if (StringParseUtils.isBlank(numbering)) {
                            showToast(getString(R.string.please_enter_user_numbering));
                        } else if (StringParseUtils.isBlank(pass)) {
                            showToast(getString(R.string.login_pwd_hint));
                        } else {
                            requestDeviceInfo();
                            showToast(getString(R.string.get_shop_info_error_please_restart_app));
                        }
                        return;
                    }
                    isClickToCheckIn = isCheckIn;
                    doCheckAction(numbering, pass, isCheckIn);
                }
            });
        }
        checkInDialog.reset();
        checkInDialog.show();
    }

    private void requestDeviceInfo() {
        String deviceId = NetworkUtils.getDeviceId(SolsaTiaApplication.getContext());
        presenter.getData("attendance/exclusiveDevice", new RequestParams().put("deviceId", deviceId).get(), AccountVo.class);
    }

    /**
     * checkType is 1 for check-in and 2 for check-out. The password is sent as a lowercase
     * DigestUtils hex hash, and merName comes from braAddUsr.
     */
    private void doCheckAction(String numbering, String pass, boolean isCheckIn) {
        RequestParams p = new RequestParams().put("braId", accountBean.braId)
                .put("braNo", accountBean.braNo)
                .put("checkType", isCheckIn ? 1 : 2)
                .put("employeeNo", numbering)
                .put("merName", accountBean.braAddUsr)
                .put("merId", accountBean.merId)
                .put("password", DigestUtils.hashHex(pass).toLowerCase());
        // Stored for the success and failure dialogs, which repeat the action with these values.
        mNumbering = numbering;
        mPass = pass;
        isClickToCheckIn = isCheckIn;
        presenter.postJsonData("attendance/checkin", p.get(), CheckOutVo.class);
    }

    /**
     * The listener is set only when the dialog is first built. sure(false) checks the same
     * employee out at once with the stored credentials, and sure(true) just closes the dialog.
     */
    private void showCheckInSuccessDialog(String checkInTime, String employeeName) {
        if (checkInSuccessDialog == null) {
            checkInSuccessDialog = new CheckInSuccessDialog(LoginActivity.this, checkInTime, mNumbering, employeeName, new CheckInSuccessDialog.CheckInSuccessListener() {
                @Override
                public void sure(boolean isOpenMerchant) {
                    if (!isOpenMerchant) {
                        isClickToCheckIn = false;
                        doCheckAction(mNumbering, mPass, false);
                    } else {
                        checkInSuccessDialog.dismiss();
                    }
                }
            });
        }
        checkInSuccessDialog.updateInfo(checkInTime, mNumbering, employeeName);
        checkInSuccessDialog.show();
    }

    /**
     * The failure time and the server message come from onError; this dialog has no action
     * callback.
     */
    private void showCheckInFailDialog(String time, String msg) {
        if (checkInFailDialog == null) {
            checkInFailDialog = new CheckInFailDialog(LoginActivity.this, time, mNumbering, msg);
        }
        checkInFailDialog.updateInfo(time, mNumbering, msg);
        checkInFailDialog.show();
    }

    /**
     * Receives the whole record list of the check-out reply, together with the stored employee
     * number.
     */
    private void showCheckOutSuccessDialog(List<CheckOutVo.DataBean> data) {
        if (checkOutSuccessDialog == null) {
            checkOutSuccessDialog = new CheckOutSuccessDialog(LoginActivity.this, data, mNumbering);
        }
        checkOutSuccessDialog.refresh(data, mNumbering);
        checkOutSuccessDialog.show();
    }

    /**
     * Retries with the stored credentials. isCheckIn from the dialog chooses check-in or
     * check-out, after the same checks as the check-in dialog.
     */
    private void showCheckIOutFailDialog(String msg) {
        if (checkOutFailDialog == null) {
            checkOutFailDialog = new CheckOutFailDialog(LoginActivity.this, mNumbering, msg, new CheckOutFailDialog.CheckOutListener() {
                @Override
                public void sure(boolean isCheckIn) {
                    if (StringParseUtils.isBlank(mNumbering) || StringParseUtils.isBlank(mPass) || accountBean == null) {
                        if (StringParseUtils.isBlank(mNumbering)) {
                            showToast(getString(R.string.please_enter_user_numbering));
                        } else if (StringParseUtils.isBlank(mPass)) {
                            showToast(getString(R.string.login_pwd_hint));
                        } else {
                            requestDeviceInfo();
                            showToast(getString(R.string.get_shop_info_error_please_restart_app));
                        }
                        return;
                    }
                    checkOutFailDialog.dismiss();
                    isClickToCheckIn = isCheckIn;
                    doCheckAction(mNumbering, mPass, isCheckIn);
                }
            });
        }
        checkOutFailDialog.updateInfo(mNumbering, msg);
        checkOutFailDialog.show();
    }

    /**
     * First tries the stock browser by explicit component. If that is not installed, it starts any
     * activity that can view the page, and if none exists it shows a toast with the address.
     */
    @OnClick(R.id.tv_to_web)
    void onToWebClick(View view) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(Uri.parse(getString(R.string.connect_url)), "text/html");
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(Uri.parse(getString(R.string.connect_url)), "text/html");
            intent.addCategory("android.intent.category.BROWSABLE");
            List<ResolveInfo> apps = getPackageManager().queryIntentActivities(intent, 0);
            if (apps.size() > 0) {
                startActivity(intent);
            } else {
                ToastView.showToast(this, getString(R.string.can_not_find_browsable) + "  " + getString(R.string.connect_url), 1);
            }
        }
    }

    /**
     * One watcher per field finds that field's delete icon by view id and shows or hides it as the
     * text changes.
     */
    private void setEditConfig(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                switch (editText.getId()) {
                    case R.id.et_user_code:
                        showOrHintDel(charSequence, ivUserDelete);
                        break;
                    case R.id.et_password:
                        showOrHintDel(charSequence, ivPwdDelete);
                        break;
                    case R.id.et_shop_account:
                        showOrHintDel(charSequence, ivMeridDelete);
                        break;
                    case R.id.et_store_id:
                        showOrHintDel(charSequence, ivStoreidDelete);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Exits only on a second back press within WAIT_TIME; the first press records the time and
     * shows a hint.
     */
    @Override
    public void onBackPressedSupport() {
        if ((System.currentTimeMillis() - TOUCH_TIME) < WAIT_TIME) {
            finishAffinity();
        } else {
            TOUCH_TIME = System.currentTimeMillis();
            Toast.makeText(SolsaTiaApplication.getContext(), R.string.press_again_exit, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * INVISIBLE keeps the icon's layout space, so the field does not shift when the icon toggles.
     */
    private void showOrHintDel(CharSequence text, ImageView deleteView) {
        // 如果长度等于0，隐藏删除按钮
        if (TextUtils.isEmpty(text)) {
            deleteView.setVisibility(View.INVISIBLE);
        } else {
            // 显示删除按钮
            deleteView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化一些值
     */
    private void initSPContent() {
        // 把输入人数的标志改为默认为false
        PrefsUtils.putValue("need_enter_people_number", false);
        // 把发票默认为不开
        PrefsUtils.putValue("is_open_invoice", 0);
        // These defaults are written every time this screen starts, so values changed during a
        // previous session are reset here.
        PrefsUtils.putValue("invoice_remind_day", 19);
        PrefsUtils.putValue("invoice_remind_month", 0);
        // 重置菜单显示的开始时间
        PrefsUtils.putValue("show_all_food_contain_invalid_food_menu_start_time", -1L);
    }

}
