/*
 * Binds EditUserDetailFragment's six rows from the inflated layout into its fields. Five of them
 * get debounced click listeners, each forwarding to the matching handler; ciUserCode is bound
 * without a listener, so tapping it does nothing. The clickable views are kept in private fields
 * so unbind can remove their listeners, and unbind clears every field and may run once.
 */
package com.rendatec.fnb.fragment.setting.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

public class EditUserDetailFragment_ViewBinding<T extends EditUserDetailFragment> implements Unbinder {
    protected T target;

    private View viewCiUserName;
    private View viewCiUserRole;
    private View viewCiUserStatus;
    private View viewCiUserModifyPsw;
    private View viewCiUserNumbering;

    /**
     * The source must contain all six ids; a missing id makes the required-view lookups throw, so
     * the layout and the fields must change together.
     */
    @UiThread
    public EditUserDetailFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.ciUserCode = Utils.findRequiredViewAsType(source, R.id.ci_user_code, "field 'ciUserCode'", CommonItem.class);
        View view;
        // The same looked-up view feeds both the field and the listener, and it is kept in
        // viewCiUserName for unbind.
        view = Utils.findRequiredView(source, R.id.ci_user_name, "field 'ciUserName' and method 'onCiUserNameClick'");
        target.ciUserName = Utils.castView(view, R.id.ci_user_name, "field 'ciUserName'", CommonItem.class);
        viewCiUserName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCiUserNameClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.ci_user_role, "field 'ciUserRole' and method 'onCiUserRoleClick'");
        target.ciUserRole = Utils.castView(view, R.id.ci_user_role, "field 'ciUserRole'", CommonItem.class);
        viewCiUserRole = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCiUserRoleClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.ci_user_status, "field 'ciUserStatus' and method 'onCiUserStatusClick'");
        target.ciUserStatus = Utils.castView(view, R.id.ci_user_status, "field 'ciUserStatus'", CommonItem.class);
        viewCiUserStatus = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCiUserStatusClick(v);
            }
        });

        // The password row's listener calls onCiUserPasswordClick, whose name differs from the
        // field's.
        view = Utils.findRequiredView(source, R.id.ci_user_modify_psw, "field 'ciUserModifyPsw' and method 'onCiUserPasswordClick'");
        target.ciUserModifyPsw = Utils.castView(view, R.id.ci_user_modify_psw, "field 'ciUserModifyPsw'", CommonItem.class);
        viewCiUserModifyPsw = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCiUserPasswordClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.ci_user_numbering, "field 'ciUserNumbering' and method 'onCiUserNumberingClick'");
        target.ciUserNumbering = Utils.castView(view, R.id.ci_user_numbering, "field 'ciUserNumbering'", CommonItem.class);
        viewCiUserNumbering = view;
        // Debouncing matters here because onCiUserNumberingClick builds a new dialog on every
        // call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCiUserNumberingClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.ciUserCode = null;
        target.ciUserName = null;
        target.ciUserRole = null;
        target.ciUserStatus = null;
        target.ciUserModifyPsw = null;
        target.ciUserNumbering = null;

        // Detaching the listeners drops their references to the fragment, which they hold through
        // the captured target.
        viewCiUserName.setOnClickListener(null);
        viewCiUserName = null;
        viewCiUserRole.setOnClickListener(null);
        viewCiUserRole = null;
        viewCiUserStatus.setOnClickListener(null);
        viewCiUserStatus = null;
        viewCiUserModifyPsw.setOnClickListener(null);
        viewCiUserModifyPsw = null;
        viewCiUserNumbering.setOnClickListener(null);
        viewCiUserNumbering = null;

        // Clearing target last makes any later unbind call fail fast.
        this.target = null;
    }
}
