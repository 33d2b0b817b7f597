/*
 * Callback for network request outcomes; the success and failure methods both receive a
 * NetworkError object.
 */
package com.valrabex.wrapper.base.presenter;

import com.valrabex.wrapper.core.network.NetworkError;

public interface Callback {
    /**
     * 网络请求成功
     */
    void onSuccess(NetworkError ns);

    /**
     * 网络请求失败
     *
     * @param error 错误信息
     */
    void onError(NetworkError error);
}
