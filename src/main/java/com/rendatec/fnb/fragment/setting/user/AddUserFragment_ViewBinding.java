/*
 * Wires AddUserFragment's views from the inflated layout. Three text fields and two rows are
 * looked up by id into the fragment's fields. The two rows and the save button get debounced click
 * listeners that forward to the fragment's handlers. The clickable views are kept in private
 * fields so unbind can detach their listeners; unbind clears everything and may run only once.
 */
package com.rendatec.fnb.fragment.setting.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

public class AddUserFragment_ViewBinding<T extends AddUserFragment> implements Unbinder {
    protected T target;

    private View viewCiUserRole;
    private View viewCiUserStatus;
    private View viewBtnSave;

    /**
     * The source view must contain every id used here; a missing one makes the required-view
     * lookups throw, so the layout and the fields must change together.
     */
    @UiThread
    public AddUserFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.editUserName = Utils.findRequiredViewAsType(source, R.id.edit_user_name, "field 'editUserName'", EditText.class);
        target.editUserNumbering = Utils.findRequiredViewAsType(source, R.id.edit_user_numbering, "field 'editUserNumbering'", EditText.class);
        View view;
        // One lookup serves both the field and the listener, and the same view is kept in
        // viewCiUserRole for unbind.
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

        target.editUserPassword = Utils.findRequiredViewAsType(source, R.id.edit_user_password, "field 'editUserPassword'", EditText.class);
        // The save button goes into no fragment field, only into viewBtnSave, so that its listener
        // can be removed later.
        view = Utils.findRequiredView(source, R.id.btn_save, "method 'onBtnSaveClick'");
        viewBtnSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnSaveClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws, so unbind must be called exactly
        // once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.editUserName = null;
        target.editUserNumbering = null;
        target.ciUserRole = null;
        target.ciUserStatus = null;
        target.editUserPassword = null;

        // Removing the listeners drops their references to the fragment, which the anonymous
        // listeners hold through the captured target.
        viewCiUserRole.setOnClickListener(null);
        viewCiUserRole = null;
        viewCiUserStatus.setOnClickListener(null);
        viewCiUserStatus = null;
        viewBtnSave.setOnClickListener(null);
        viewBtnSave = null;

        // Clearing target last is what makes a repeated unbind fail fast.
        this.target = null;
    }
}
