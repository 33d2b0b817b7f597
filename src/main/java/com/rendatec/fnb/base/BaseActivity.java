/*
 * Fixes the startup order for every screen: register with AppManager, set the layout, bind views,
 * create the presenter, register for events, then call initView and loadData. onDestroy undoes
 * these steps, dismissing the loading dialog and detaching the presenter before it unbinds the
 * views. It also implements the MvpView callbacks, showing errors as toasts and using one shared
 * loading dialog, and it hides the keyboard when a press lands outside the focused text field.
 */
package com.rendatec.fnb.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.gyf.barlibrary.ImmersionBar;
import com.rendatec.fnb.util.AppManager;
import com.valrabex.wrapper.base.view.MvpView;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.core.network.NetworkError;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import me.winds.widget.usage.ToastView;
import me.yokeyword.fragmentation.SupportActivity;

/**
 * An activity of the app: sets getViewLayout(), binds it with ButterKnife, makes its
 * CommonPresenter, then calls initView and loadData with the starting intent. An activity that
 * has event handlers ({@code @Subscribe} methods) receives the app's events until destroyed.
 */
public abstract class BaseActivity<P> extends SupportActivity implements MvpView {
    /**
     * Always holds a CommonPresenter cast to P. Because the cast is unchecked, a P that
     * CommonPresenter does not fit fails only where presenter is used.
     */
    protected P presenter;
    protected Activity mActivity;
    protected ImmersionBar mImmersionBar;
    private Unbinder unbinder;
    /**
     * One dialog per activity. onLoading shows it, and onStopLoading and onDestroy dismiss it.
     */
    private final LoadingDialog loadingDialog = new LoadingDialog();
    /** Whether a touch outside the focused text field closes the keyboard. */
    private boolean interceptable = true;

    protected abstract int getViewLayout();

    protected void initView(Bundle savedInstanceState, Intent intent) {
    }

    protected abstract void loadData(Bundle savedInstanceState, Intent intent);

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        AppManager.getInstance().addActivity(this);
        setContentView(getViewLayout());
        // Must come after setContentView, because ButterKnife looks up the bound views in that
        // layout.
        unbinder = ButterKnife.bind(this);
        presenter = (P) new CommonPresenter(this);
        Subscribers.register(this);
        initView(savedInstanceState, getIntent());
        loadData(savedInstanceState, getIntent());
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no event reaches the activity while it tears down.
        Subscribers.unregister(this);
        // Dismisses the dialog so it does not outlive the window.
        onStopLoading();
        if (presenter instanceof CommonPresenter)
            ((CommonPresenter) presenter).detachView();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
        if (unbinder != null)
            unbinder.unbind();
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public void setInterceptable(boolean interceptable) {
        this.interceptable = interceptable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View focus = getCurrentFocus();
        // Acts only on a press (ACTION_DOWN), and only when interception is on and a text field
        // has focus.
        if (interceptable && ev.getAction() == MotionEvent.ACTION_DOWN && focus instanceof EditText) {
            Rect rect = new Rect();
            // The raw touch position is tested against the field's visible area.
            focus.getGlobalVisibleRect(rect);
            if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Only the keyboard is hidden; the field keeps its focus.
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
        // The event always continues through normal dispatch, so the touch still reaches its
        // target.
        return super.dispatchTouchEvent(ev);
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(String msg) {
        ToastView.showToast(this, msg);
    }

    @Override
    public void onError(NetworkError error) {
        // Errors with no message, or that arrive while the activity is finishing, are dropped
        // without a toast.
        if (error != null && error.getMessage() != null && !isFinishing())
            showToast(error.getMessage());
    }

    @Override
    public void beforeSuccess() {
    }

    @Override
    public abstract void showContentView(String url, BaseVo data);

    @Override
    public void onLoading() {
        // Skipped while finishing, so no dialog is shown over a closing window.
        if (isFinishing())
            return;
        loadingDialog.show(this);
    }

    @Override
    public void onStopLoading() {
        loadingDialog.dismiss();
    }
}
