/*
 * Sends network requests through HttpManager and hands results back to callbacks. request logs the
 * parameters, then either answers at once with a mock response object or dispatches by a numeric
 * method code. deliverResult treats a NetworkError carrying code 200 as success and any other code
 * as failure. When called off the main thread it posts the callback there, and on that posted path
 * an exception from onSuccess is turned into onError.
 */
package com.valrabex.wrapper.core.helper;

import android.util.Log;

import com.valrabex.wrapper.ManagerConfig;
import com.valrabex.wrapper.R;
import com.valrabex.wrapper.base.presenter.Callback;
import com.valrabex.wrapper.base.view.MvpView;
import com.valrabex.wrapper.core.thread.TaskExecutor;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.core.network.HttpManager;
import com.valrabex.wrapper.core.network.NetworkError;
import com.valrabex.wrapper.core.network.NetworkRequest;
import com.valrabex.wrapper.utils.LogUtils;
import com.valrabex.wrapper.utils.UIUtils;

public class RequestDispatcher {
    private static RequestDispatcher instance;
    /**
     * With the default 3, request calls dispatchByType directly on the calling thread.
     */
    private int mode = 3;//1--线程池 2,3--直接请求

    private RequestDispatcher() {
    }

    public static RequestDispatcher getInstance() {
        if (instance == null) {
            synchronized (RequestDispatcher.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (instance == null) {
                    instance = new RequestDispatcher();
                }
            }

        }
        return instance;
    }

    private void dispatchByType(NetworkRequest request, Callback callback) {
        // Type codes: 1 goes to get, 3 to put, 4 to delete; any other value, including 2, goes to
        // post.
        if (request.getRequestType() == 1)
            HttpManager.getInstance().get(request, callback);
        else if (request.getRequestType() == 3)
            HttpManager.getInstance().put(request, callback);
        else if (request.getRequestType() == 4)
            HttpManager.getInstance().delete(request, callback);
        else
            HttpManager.getInstance().post(request, callback);
    }


    /**
     * 响应回调函数
     *
     * @param callback
     * @param error
     */
    public void deliverResult(final Callback callback, final NetworkError error) {
        // A null callback discards the result silently.
        if (callback == null)
            return;
        // On the main thread the callback runs directly, so an exception thrown by onSuccess
        // propagates to the caller instead of becoming onError.
        if (UIUtils.isRunInMainThread()) {
            //运行在主线程
            if (error.getCode() == 200)
                callback.onSuccess(error);
            else
                callback.onError(error);
        } else {
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    if (error.getCode() == 200)
                        try {
                            callback.onSuccess(error);
                        } catch (Exception e) {
                            Log.e("app_error", ManagerConfig.getInstance().getApplicationContext().getString(R.string.app_error) + e.getMessage());
                            error.setMessage(ManagerConfig.getInstance().getApplicationContext().getString(R.string.app_error) + e.getLocalizedMessage());
                            callback.onError(error);
                            e.printStackTrace();
                        } catch (Error error1) {
                            error.setMessage(ManagerConfig.getInstance().getApplicationContext().getString(R.string.app_error) + error1.getMessage());
                            Log.e("app_error", ManagerConfig.getInstance().getApplicationContext().getString(R.string.app_error) + error1.getMessage());
                            callback.onError(error);
                            error1.printStackTrace();
                        }
                    else
                        callback.onError(error);
                }
            });
        }
    }

    public void cancelRequests(MvpView view) {
        HttpManager.getInstance().cancel(view);
    }

    public void request(final NetworkRequest request, final Callback callback) {
        //打印请求参数
        if (request.requestParams != null) {
            // Logs only the last path segment, e.g. "a/api/user/list" logs "list--> " followed by
            // the parameters.
            String temp = request.url.substring(request.url.lastIndexOf("/") + 1);
            LogUtils.info(temp + "--> " + request.requestParams.toString());
        }
        // Mock mode skips the network: the response class is built with its no-arg constructor,
        // filled by doMock and passed to onSuccess synchronously, without going through
        // deliverResult. If instantiation fails, onSuccess still runs with a code-200 result
        // carrying no data.
        if (request.mock) {
            final NetworkError error = new NetworkError(200);
            try {
                BaseVo vo = (BaseVo) request.getResponseClass().newInstance();
                vo.doMock();
                error.setData(vo);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            callback.onSuccess(error);
        } else
            switch (mode) {
                case 1:
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                        }


                    });
                    break;
                case 2:
                // Modes 2 and 3 both dispatch at once; a mode other than 1, 2 or 3 sends nothing.
                case 3:
                    //请求数据
                    dispatchByType(request, callback);
                    break;

            }
    }
}
