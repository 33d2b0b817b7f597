/*
 * Wires the login screen's views into a LoginActivity and routes their clicks to it, and can later
 * undo that wiring. The constructor looks up each view under source and stores it in the target's
 * field. For clickable views it also keeps the view in a private field here, so unbind can detach
 * the listener later. Clicks go to onClick, onToCheckInClick or onToWebClick on the target. unbind
 * must come after construction and may run only once: it nulls the target's fields, clears each
 * stored listener, then drops the target.
 */
package com.rendatec.fnb.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.umeshop.umeserver.R;

/**
 * T lets a subclass of LoginActivity be bound with the same code; target becomes null after
 * unbind, which is how a second unbind is detected.
 */
public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
    protected T target;

    /**
     * Views kept only so unbind can remove their click listeners; for the tv_to_web view no target
     * field exists, so its holder here is the only reference.
     */
    private View view2131296622;
    private View view2131296645;
    private View view2131296655;
    private View view2131296636;
    private View view2131296339;
    private View view2131297383;
    private View view2131297224;

    @UiThread
    public LoginActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws, naming the field description, if the id is absent under
        // source or the view has another type, so a layout change shows up at bind time.
        target.merIDEdit = Utils.findRequiredViewAsType(source, R.id.et_shop_account, "field 'merIDEdit'", EditText.class);
        // The delete icon is both a field and a click source, so it is found once as a plain View,
        // then cast for the field, and the same instance is kept for unbind.
        view = Utils.findRequiredView(source, R.id.iv_merid_delete, "field 'ivMeridDelete' and method 'onClick'");
        target.ivMeridDelete = Utils.castView(view, R.id.iv_merid_delete, "field 'ivMeridDelete'", ImageView.class);
        view2131296622 = view;
        // Each listener captures target, which is why it is final, and passes the clicked view on;
        // several views share onClick, so the activity must tell them apart by that view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.braNoEdit = Utils.findRequiredViewAsType(source, R.id.et_store_id, "field 'braNoEdit'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_storeid_delete, "field 'ivStoreidDelete' and method 'onClick'");
        target.ivStoreidDelete = Utils.castView(view, R.id.iv_storeid_delete, "field 'ivStoreidDelete'", ImageView.class);
        view2131296645 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.etUserCode = Utils.findRequiredViewAsType(source, R.id.et_user_code, "field 'etUserCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_user_delete, "field 'ivUserDelete' and method 'onClick'");
        target.ivUserDelete = Utils.castView(view, R.id.iv_user_delete, "field 'ivUserDelete'", ImageView.class);
        view2131296655 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_pwd_delete, "field 'ivPwdDelete' and method 'onClick'");
        target.ivPwdDelete = Utils.castView(view, R.id.iv_pwd_delete, "field 'ivPwdDelete'", ImageView.class);
        view2131296636 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, com.valrabex.wrapper.R.id.btn_login, "field 'btnLogin' and method 'onClick'");
        target.btnLogin = Utils.castView(view, com.valrabex.wrapper.R.id.btn_login, "field 'btnLogin'", Button.class);
        view2131296339 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // viewToCheckIn is stored as a plain View with no cast, and its click goes to its own
        // handler rather than onClick.
        view = Utils.findRequiredView(source, R.id.view_to_check_in, "field 'viewToCheckIn' and method 'onToCheckInClick'");
        target.viewToCheckIn = view;
        view2131297383 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onToCheckInClick(clicked);
            }
        });
        // Bound for its click only; no field on the target receives this view.
        view = Utils.findRequiredView(source, R.id.tv_to_web, "method 'onToWebClick'");
        view2131297224 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onToWebClick(clicked);
            }
        });
    }

    @Override
    @CallSuper public void unbind() {
        T target = this.target;
        // A second unbind throws instead of silently doing nothing, because target was cleared by
        // the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.merIDEdit = null;
        target.ivMeridDelete = null;
        target.braNoEdit = null;
        target.ivStoreidDelete = null;
        target.etUserCode = null;
        target.ivUserDelete = null;
        target.etPassword = null;
        target.ivPwdDelete = null;
        target.btnLogin = null;
        target.viewToCheckIn = null;

        // Listeners are removed before the references are dropped, so the views no longer hold
        // listeners that reach target.
        view2131296622.setOnClickListener(null);
        view2131296622 = null;
        view2131296645.setOnClickListener(null);
        view2131296645 = null;
        view2131296655.setOnClickListener(null);
        view2131296655 = null;
        view2131296636.setOnClickListener(null);
        view2131296636 = null;
        view2131296339.setOnClickListener(null);
        view2131296339 = null;
        view2131297383.setOnClickListener(null);
        view2131297383 = null;
        view2131297224.setOnClickListener(null);
        view2131297224 = null;

        // Clearing target last marks the binding as released for the check above.
        this.target = null;
    }
}
