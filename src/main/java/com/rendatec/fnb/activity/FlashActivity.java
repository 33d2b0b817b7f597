/*
 * Startup screen that shows the app version and, on API 23 and up, asks for the internet and
 * storage permissions. It then asks the server for the newest app version and routes to the login
 * or main screen. loadData requests at most one missing permission and returns, and
 * onRequestPermissionsResult picks startup up again. The version reply arrives in showContentView
 * and a failure in onError. Every path except starting an update ends in gotoLoginOrMain, which
 * reuses the intent field.
 */
package com.rendatec.fnb.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import butterknife.BindView;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.core.network.NetworkError;
import com.valrabex.wrapper.utils.LogUtils;
import com.valrabex.wrapper.utils.RequestParams;
import com.google.firebase.messaging.FirebaseMessaging;
import com.gyf.barlibrary.ImmersionBar;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.base.BaseActivity;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.model.entity.UpdateBean;
import com.rendatec.fnb.update.UpdatePrompt;
import com.rendatec.fnb.util.AppInfoUtils;
import com.umeshop.umeserver.R;

public class FlashActivity extends BaseActivity<CommonPresenter> {
    @BindView(R.id.tv_flash_version)
    TextView tvVersion;
    Intent intent = null;

    private void checkAppVersion() {
        LogUtils.setLogConfig("/Solsatia/log", false, true);
        RequestParams params = new RequestParams();
        params.put("appType", "Android")
                .put("appVersion", AppInfoUtils.getVersionName())
                .put("appCode", AppInfoUtils.getVersionCode())
                .put("braId", SolsaTiaApplication.getBraId())
                .put("merId", SolsaTiaApplication.getMerId())
                .put("appName", "fnb_qrcode");
        // UpdateBean.class is passed as the expected reply type. The reply comes back to
        // showContentView with this same path as its uri.
        presenter.getData("upgrade/newest/v2", params.get(), UpdateBean.class);
    }

    /**
     * Picks LoginActivity when the application reports no login, else MainActivity. It copies any
     * launch extras across so data given to this screen reaches the next one, then finishes so
     * Back does not return here.
     */
    private void gotoLoginOrMain() {
        if (!SolsaTiaApplication.isLogin()) {
            intent = new Intent(mActivity, LoginActivity.class);
        } else {
            intent = new Intent(mActivity, MainActivity.class);
        }
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();

    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_flash;
    }

    @Override
    protected void initView(Bundle savedInstanceState, Intent intent) {
        super.initView(savedInstanceState, intent);
        // 禁止 FCM 自动初始化
        FirebaseMessaging.getInstance().setAutoInitEnabled(false);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.navigationBarWithKitkatEnable(false).statusBarDarkFont(true, 0.2f).init();
        // Shows the version string resource followed by name and code, e.g. version name 1.2.0 and
        // code 15 give "1.2.0_15".
        tvVersion.setText(getString(R.string.app_version_name) + AppInfoUtils.getVersionName() + "_" + AppInfoUtils.getVersionCode());
    }

    @Override
    protected void loadData(Bundle savedInstanceState, Intent intent) {
        // Below API 23 permissions need no runtime request, so the version check runs at once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
                // Only one permission is requested per pass. The result callback continues
                // startup, not another loadData call.
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.INTERNET}, 1);
                return;
            } else if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return;
            }
        }
        checkAppVersion();
    }


    @Override
    public void onError(NetworkError error) {
        gotoLoginOrMain();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code and grantResults are ignored, and both permissions are read again.
        // Example: INTERNET granted and storage denied takes the second branch, so the version
        // check still runs. INTERNET denied ends the screen.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            checkAppVersion();
        } else if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Internet is granted but storage is not, so startup goes on without storage.
            checkAppVersion();
        } else {
            finish();
        }
    }

    @Override
    public void showContentView(String uri, BaseVo baseVo) {
        // A reply for any other uri also moves on, so the screen never stays open waiting.
        if (uri.contains("upgrade/newest/v2")) {
            final UpdateBean versionVo = (UpdateBean) baseVo;
            // No reply object or no data means there is nothing to offer, so startup continues.
            if (versionVo != null && versionVo.data != null) {
                final UpdatePrompt updateManager = new UpdatePrompt();
                // UpdatePrompt handles the update dialog. Its dismiss callback continues startup,
                // while update starts an update and does not navigate.
                updateManager.checkUpdateWithCallback(FlashActivity.this, versionVo.data, new UpdatePrompt.DialogCallback() {
                    @Override
                    public void dismiss() {
                        gotoLoginOrMain();
                    }

                    @Override
                    public void update() {
                        // This app downloads its own update; a build under another id opens the market.
                        if (getPackageName().equals("com.umeshop.umeserver")) {
                            updateManager.checkUpdate(SolsaTiaApplication.getInstance(), versionVo.data);
                        } else {
                            // Opens the market listing after a one-second delay, naming the Google
                            // Play store package as the store to use.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AppInfoUtils.openMarket(SolsaTiaApplication.getInstance(), "com.umeshop.umeserver", "com.android.vending");
                                }
                            }, 1000);
                        }
                    }
                });
            } else {
                gotoLoginOrMain();
            }
        } else {
            gotoLoginOrMain();
        }
    }
}
