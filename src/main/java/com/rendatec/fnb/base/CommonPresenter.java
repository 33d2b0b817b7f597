/*
 * Is each screen's single path to the network. Every get, post, put or delete call builds a
 * NetworkRequest in send, stamps it with the session's user, token, language, store and device,
 * tags it with the view, and hands it to RequestDispatcher with this presenter as the callback.
 * The view is the only state shared with the callbacks: detachView cancels the view's tagged
 * requests and clears it, after which sends and callbacks return at once.
 */
package com.rendatec.fnb.base;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;

import com.rendatec.fnb.SolsaTiaApplication;
import com.valrabex.wrapper.base.presenter.Callback;
import com.valrabex.wrapper.base.view.MvpView;
import com.valrabex.wrapper.core.helper.RequestDispatcher;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.core.network.NetworkError;
import com.valrabex.wrapper.core.network.NetworkRequest;

/**
 * Sends a view's requests through RequestDispatcher with the session's headers, shows the
 * view's loading state while one is out (unless turned off), and hands each reply to the view's
 * showContentView or onError with the request's url.
 */
public class CommonPresenter implements Callback {
    /**
     * Request type codes passed to NetworkRequest.setRequestType.
     */
    private static final int GET = 1;
    private static final int POST = 2;
    private static final int PUT = 3;
    private static final int DELETE = 4;
    /**
     * Named by string and started with setClassName, so the login activity class must keep this
     * name.
     */
    private static final String LOGIN_ACTIVITY = "com.rendatec.fnb.activity.LoginActivity";
    private MvpView view;
    /**
     * Defaults to true; once turned off, it stays off for every later request from this presenter.
     */
    private boolean needDialog = true;

    public CommonPresenter(MvpView view) {
        this.view = view;
    }

    public MvpView getView() {
        return view;
    }

    public void detachView() {
        // Requests are found by the view they were tagged with in send, so this must run before
        // view is cleared.
        RequestDispatcher.getInstance().cancelRequests(view);
        view = null;
    }

    public void setNeedDialog(boolean needDialog) {
        this.needDialog = needDialog;
    }

    public void getData(String url, Class<? extends BaseVo> clazz) {
        getData(url, null, clazz);
    }

    public void getData(String url, ArrayMap<String, Object> params, Class<? extends BaseVo> clazz) {
        send(url, params, clazz, GET, false);
    }

    public void postData(String url, ArrayMap<String, Object> params, Class<? extends BaseVo> clazz) {
        send(url, params, clazz, POST, false);
    }

    public void postJsonData(String url, ArrayMap<String, Object> params, Class<? extends BaseVo> clazz) {
        send(url, params, clazz, POST, true);
    }

    /**
     * Posts the parameters as JSON to a full address, such as the pay terminal's.
     */
    public void upStringData(String url, ArrayMap<String, Object> params, Class<? extends BaseVo> clazz) {
        // Sends exactly as postJsonData does.
        send(url, params, clazz, POST, true);
    }

    public void putData(String url, ArrayMap<String, Object> params, Class<? extends BaseVo> clazz, boolean isJson) {
        send(url, params, clazz, PUT, isJson);
    }

    public void delData(String url, ArrayMap<String, Object> params, Class<? extends BaseVo> clazz, boolean isJson) {
        send(url, params, clazz, DELETE, isJson);
    }

    /**
     * Leaves the view for the login screen.
     */
    public void login() {
        // A view that is neither a Fragment nor an Activity, or a fragment no longer attached to
        // an activity, leaves nothing to do.
        Activity activity = view instanceof Fragment ? ((Fragment) view).getActivity()
                : view instanceof Activity ? (Activity) view : null;
        if (activity != null) {
            activity.startActivity(new Intent().setClassName(activity, LOGIN_ACTIVITY));
            // Finishing the current activity keeps the back key from returning to it from the
            // login screen.
            activity.finish();
        }
    }

    private void send(String url, ArrayMap<String, Object> params, Class<? extends BaseVo> clazz, int type, boolean isJson) {
        // A detached presenter sends nothing.
        if (view == null)
            return;
        NetworkRequest request = new NetworkRequest(url, clazz);
        request.setRequestType(type);
        request.setParams(params);
        if (isJson)
            request.setContentType("application/json");
        request.userId = SolsaTiaApplication.getUsrId();
        request.setToken(SolsaTiaApplication.getToken());
        request.language = SolsaTiaApplication.getLanguage();
        request.storeId = SolsaTiaApplication.getBraId();
        request.setDeviceId(SolsaTiaApplication.getAppDeviceId());
        // This tag is what detachView cancels by.
        request.tag = view;
        if (needDialog)
            view.onLoading();
        RequestDispatcher.getInstance().request(request, this);
    }

    @Override
    public void onSuccess(NetworkError ns) {
        if (view == null)
            return;
        view.onStopLoading();
        view.beforeSuccess();
        // The reply object carries both the request url and the parsed body; onStopLoading and
        // beforeSuccess run before the view sees the data.
        view.showContentView(ns.getUrl(), ns.getData());
    }

    @Override
    public void onError(NetworkError error) {
        if (view == null)
            return;
        view.onStopLoading();
        view.onError(error);
    }
}
