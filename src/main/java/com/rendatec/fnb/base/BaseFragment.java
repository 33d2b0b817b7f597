/*
 * Fixes the order in which a screen is set up. onCreateView inflates the layout, finds the
 * toolbar, binds the views, reads the KEYTITLE title and makes a fresh CommonPresenter;
 * onViewCreated then runs initView before loadData, so both can use the views, the title and the
 * presenter. onDestroyView undoes this, stopping the loading dialog and detaching the presenter so
 * late replies are dropped. start climbs to MainFragment, so pages opened inside a tab cover the
 * whole main screen. Event bus registration lasts from onCreate to onDestroy and outlives each
 * view.
 */
package com.rendatec.fnb.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.gyf.barlibrary.ImmersionBar;
import com.rendatec.fnb.fragment.MainFragment;
import com.rendatec.fnb.util.PrefsUtils;
import com.umeshop.umeserver.R;
import com.valrabex.wrapper.base.view.MvpView;
import com.valrabex.wrapper.base.view.WrapperMvpFragment;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.core.network.NetworkError;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragment;
import me.winds.widget.usage.ToastView;

/**
 * A screen of the app: inflates getViewLayout(), binds it with ButterKnife, makes its
 * CommonPresenter, then calls initView and loadData. A request's reply reaches showContentView
 * with the request's url; an error is shown as a toast. A screen that has event handlers
 * ({@code @Subscribe} methods) receives the app's events until it is destroyed.
 */
public abstract class BaseFragment<P> extends WrapperMvpFragment implements MvpView {
    /**
     * Declared as P but always holds a CommonPresenter; the cast in onCreateView is unchecked.
     */
    protected P presenter;
    /** The layout's toolbar (id toolbar), when it has one. */
    protected Toolbar toolbar;
    /**
     * Not set here; when a subclass creates it, onDestroyView destroys it.
     */
    protected ImmersionBar mImmersionBar;
    /** The screen's title, passed as the "KEYTITLE" argument. */
    protected String strTitle;
    private Unbinder unbinder;
    /**
     * One per screen, created with the screen; the underlying ProgressDialog is made on the first
     * show.
     */
    private final LoadingDialog loadingDialog = new LoadingDialog();

    protected abstract int getViewLayout();

    /**
     * Runs after the views are bound and before loadData; does nothing by default.
     */
    protected void initView(Bundle savedInstanceState) {
    }

    protected abstract void loadData(Bundle savedInstanceState);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, across any recreation of the view, and is
        // skipped for screens without @Subscribe methods.
        Subscribers.register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, so no event reaches a screen that is being torn
        // down.
        Subscribers.unregister(this);
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getViewLayout(), container, false);
        // Looked up by id before ButterKnife binds, so it is set even for screens that don't bind
        // it; null when the layout has none.
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        unbinder = ButterKnife.bind(this, view);
        if (getArguments() != null)
            strTitle = getArguments().getString("KEYTITLE");
        // A new presenter for each view: the previous one was detached in onDestroyView and drops
        // any reply still in flight.
        presenter = (P) new CommonPresenter(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState);
        // loadData follows initView, so data requests can rely on the views and title already
        // being set.
        loadData(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Dismisses the loading dialog first, because detaching the presenter below cancels the
        // requests whose replies would otherwise have dismissed it.
        onStopLoading();
        if (presenter instanceof CommonPresenter)
            ((CommonPresenter) presenter).detachView();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
        // Unbinding comes after the presenter is detached, so no reply can reach views that are
        // already unbound.
        if (unbinder != null)
            unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Opens another screen over this one.
     */
    public void jumpFragment(ISupportFragment fragment) {
        start(fragment);
    }

    /** A screen inside a main tab opens its pages over the whole main screen, as MainFragment's own. */
    @Override
    public void start(ISupportFragment toFragment, int launchMode) {
        Fragment main = getParentFragment();
        // Walks up the parent chain to the nearest MainFragment; a screen placed directly in the
        // activity has none and starts the page itself.
        while (main != null && !(main instanceof MainFragment))
            main = main.getParentFragment();
        if (main != null)
            ((MainFragment) main).start(toFragment, launchMode);
        else
            super.start(toFragment, launchMode);
    }

    public void startByResult(ISupportFragment fragment, int requestCode) {
        // The result comes back through onFragmentResult with this requestCode.
        startForResult(fragment, requestCode);
    }

    /** A value of the app's "config" preferences. */
    public String getPreference(String key, String defValue) {
        return PrefsUtils.getString2(key, defValue);
    }

    public boolean getPreference(String key, boolean defValue) {
        return PrefsUtils.getBoolean2(key, defValue);
    }

    public void putPreference(String key, String value) {
        PrefsUtils.putValue(key, value);
    }

    public void removePreference(String key) {
        PrefsUtils.remove(key);
    }

    /** A stored option value, "" when none. */
    public String getSPValue(String key) {
        return PrefsUtils.getString3(key);
    }

    public String getResString(int resId) {
        return getString(resId);
    }

    public void showToast(int resId) {
        // getString needs the screen to be attached; BaseBackFragment.getMess reads strings
        // without that.
        showToast(getString(resId));
    }

    public void showToast(String msg) {
        ToastView.showToast(_mActivity, msg);
    }

    public void showLoadingDialog() {
        loadingDialog.show(_mActivity);
    }

    /** The tip shown when the user's role lacks the permission. */
    public void showPermissionTip() {
        showToast(R.string.no_permission_tip);
    }

    /** The tip shown when the plan lacks the module. */
    public void showAppPermissionTip() {
        showToast(R.string.no_app_permission_tip);
    }

    public void setKeyboardVisible(EditText editText, boolean visible) {
        InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            // Takes focus first, since the input method is shown for the focused view.
            editText.requestFocus();
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Hiding uses the field's window token, so the keyboard closes whichever view of that
            // window has focus.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public void onError(NetworkError error) {
        // An error without a message, or one that arrives after the screen has left its activity,
        // shows nothing.
        if (error != null && error.getMessage() != null && isAdded())
            showToast(error.getMessage());
    }

    @Override
    public void beforeSuccess() {
    }

    @Override
    public void showContentView(String url, BaseVo data) {
    }

    @Override
    public void onLoading() {
        // A screen that is no longer added shows no dialog, since its activity may be gone.
        if (isAdded())
            showLoadingDialog();
    }

    @Override
    public void onStopLoading() {
        // Does nothing when the dialog was never shown or is already closed.
        loadingDialog.dismiss();
    }
}
