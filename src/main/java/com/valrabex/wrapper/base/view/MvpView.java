/*
 * Contract for a screen's reactions to a request: start and stop loading, show an error, a hook
 * before success, and show content keyed by url.
 */
package com.valrabex.wrapper.base.view;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.core.network.NetworkError;

public interface MvpView {

    /**
     * 显示出错view
     */
    void onError(NetworkError error);

    void beforeSuccess();

    void showContentView(String url, BaseVo data);

    /**
     * 显示加载动画
     */
    void onLoading();

    /**
     * 隐藏加载内容
     */
    void onStopLoading();
}
