/*
 * Main settings menu with a toolbar tap counter and logout. Five menu rows each open a settings
 * sub-screen through jumpFragment. Five or more toolbar taps open the test page when the
 * APP_EXCEPTION_CHECK permission is held. Logout starts the push cleanup without waiting for it.
 * Cleanup unsubscribes from the branch's Firebase topic, deletes the stored token on the server
 * from a background thread, and deletes the Firebase instance id, and then the login flow starts.
 */
package com.rendatec.fnb.fragment.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.LogUtils;
import com.valrabex.wrapper.utils.RequestParams;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.activity.LoginActivity;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.BaseBottomFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.fragment.setting.test.TestMainFragment;
import com.rendatec.fnb.model.entity.StringVo;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.PrefsUtils;
import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

import java.io.IOException;

public class SettingMainFragment extends BaseBottomFragment<CommonPresenter> {

    @BindView(R.id.ci_1)
    CommonItem ci1;

    @BindView(R.id.ci_2)
    CommonItem ci2;

    @BindView(R.id.ci_3)
    CommonItem ci3;

    @BindView(R.id.ci_4)
    CommonItem ci4;

    @BindView(R.id.ci_11)
    CommonItem ci11;

    /**
     * Counts toolbar taps and is reset only when the test page opens.
     */
    private int clickCount = 0;

    public static SettingMainFragment newInstance(String title) {
        SettingMainFragment fragment = new SettingMainFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", title);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupItems() {
        ci1.setName(R.string.setting_device);

        ci2.setName(R.string.setting_users);

        ci3.setName(R.string.setting_system);

        ci4.setName(R.string.setting_operation);

        ci11.setName(R.string.about_app);


        ci1.setLeftImage(R.mipmap.shebei);
        ci2.setLeftImage(R.mipmap.renyuan);
        ci3.setLeftImage(R.mipmap.xitong);
        ci4.setLeftImage(R.mipmap.restaurant);
        ci11.setLeftImage(R.mipmap.about);


    }


    /**
     * Completion callback for the topic unsubscribe. On failure it also shows a toast through the
     * application context, which does not depend on this fragment still being attached.
     */
    private void logSubscriptionResult(String msg, Task task) {
        String msgRes;
        if (!task.isSuccessful()) {
            msgRes = getString(R.string.subscription_failed);
            Toast.makeText(SolsaTiaApplication.getInstance(), msgRes, Toast.LENGTH_SHORT).show();
            // The branch id passed in as msg is logged with a failure or success prefix.
            msg = "退失败:" + msg;
        } else {
            msg = "退阅成功:" + msg;
        }

        LogUtils.d(msg);
    }

    /**
     * 退订firebase推送，同时清空firebase的推送token
     */
    private void clearPushAndLogout() {
        // The topic name is the stored branch id, so without one there is no topic to leave and
        // the unsubscribe is skipped.
        String braId = PrefsUtils.getString3("braId");
        if (!TextUtils.isEmpty(braId)) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(braId).addOnCompleteListener(task -> {
                logSubscriptionResult(braId, task);
            });
        }


        //异步调用 退订firebase推送
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The server delete is sent only when a token is stored and the presenter
                    // exists.
                    if(PrefsUtils.getString3("firebase_token") != null && PrefsUtils.getString3("firebase_token").length() > 0){
                        if(presenter != null){
                            // The presenter's dialog is turned off before this request, which is
                            // made off the main thread.
                            presenter.setNeedDialog(false);
                            presenter.delData("firebase/token",new RequestParams()
                                    .put("token", PrefsUtils.getString3("firebase_token"))
                                    .get(),StringVo.class,true);
                            // The pref is cleared right after the request is issued, not when it
                            // completes, so a failed delete is not retried on the next logout.
                            PrefsUtils.putValue("firebase_token",(Object) "");
                        }
                    }
                    // deleteInstanceId blocks and throws IOException, so it runs on this thread.
                    // It runs whether or not a token was stored.
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                } catch (IOException e) {
                    Log.e("firebase","firebase exit error", e);
                }
            }
        }).start();
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_setting_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setupItems();

        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                // From the fifth tap on, every tap tries again. Without the permission the count
                // keeps rising and each tap shows the tip.
                if (clickCount >= 5) {

                    if (MoneyUtils.hasAppPermission("APP_EXCEPTION_CHECK")) {
                        jumpFragment(TestMainFragment.newInstance(getString(R.string.test_page)));
                        clickCount = 0;
                    } else {

                        showAppPermissionTip();
                    }

                }
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    /**
     * Each row builds its sub-screen with its own title string. Unknown ids return before
     * jumpFragment.
     */
    @OnClick({R.id.ci_1, R.id.ci_2, R.id.ci_3, R.id.ci_4, R.id.ci_11})
    void onCi1Click(View view) {

        BaseBackFragment fragment = null;
        switch (view.getId()) {
            case R.id.ci_1:
                fragment = SettingDeviceFragment.newInstance(getString(R.string.setting_device));
                break;
            case R.id.ci_2:
                fragment = SettingUsersFragment.newInstance(getString(R.string.setting_users));
                break;
            case R.id.ci_3:
                fragment = SettingSystemFragment.newInstance(getString(R.string.setting_system));
                break;
            case R.id.ci_4:
                fragment = SettingOperationFragment.newInstance(getString(R.string.setting_operation));
                break;
            case R.id.ci_11:
                fragment = AboutFragment.newInstance(getString(R.string.about_app));
                break;
            default:
                return;
        }
        jumpFragment(fragment);
    }

    @OnClick({R.id.btn_logout})
    void onBtnLogoutClick(View view) {

        //退订推送并删除推送Token
        clearPushAndLogout();

        //退出登录后，清空上个订单的触发退款。
        PrefsUtils.putValue("has_refund_interrupt_order_id", (Object) "");

        // clearPushAndLogout has only started its asynchronous work, so the login step here runs
        // without waiting for the unsubscribe or token delete to finish.
        if(presenter != null){
            presenter.login();
        }else{
            _mActivity.startActivity(new Intent(_mActivity, LoginActivity.class));
            _mActivity.finish();
        }


    }

    @Override
    public void showContentView(String url, BaseVo data) {

    }

    @Override
    public void onDestroy() {
        // Removes the anonymous listener, which holds a reference to this fragment, from the
        // toolbar.
        toolbar.setOnClickListener(null);
        super.onDestroy();
    }
}
