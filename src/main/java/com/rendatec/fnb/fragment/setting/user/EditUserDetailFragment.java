/*
 * Shows one existing user, passed in as a serialized UserListVo.DataBean, and lets each row change
 * one field at a time. The name, password and employee-number rows use an InputDialog, and the
 * role and status rows open a SimpleChooseDialog. Each accepted change goes through updateUser,
 * which PUTs the whole user to "user/<userId>" and records the intended role, status and name in
 * the pending fields. showContentView copies those into user when the reply arrives, and the
 * deleting flag tells that reply apart from the reply to a delete. Roles come from "role" in
 * loadData and are needed by the role and status rows.
 */
package com.rendatec.fnb.fragment.setting.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.dialog.InputDialog;
import com.rendatec.fnb.dialog.SimpleChooseDialog;
import com.rendatec.fnb.dialog.TwoButtonDialog;
import com.rendatec.fnb.model.entity.RoleListVo;
import com.rendatec.fnb.model.entity.UserListVo;
import com.rendatec.fnb.util.DigestUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.winds.widget.usage.ToastView;

public class EditUserDetailFragment extends BaseBackFragment<CommonPresenter> {
    @BindView(R.id.ci_user_code)
    CommonItem ciUserCode;
    @BindView(R.id.ci_user_name)
    CommonItem ciUserName;
    @BindView(R.id.ci_user_role)
    CommonItem ciUserRole;
    @BindView(R.id.ci_user_status)
    CommonItem ciUserStatus;
    @BindView(R.id.ci_user_modify_psw)
    CommonItem ciUserModifyPsw;
    @BindView(R.id.ci_user_numbering)
    CommonItem ciUserNumbering;

    /**
     * Rebuilt from roles on each role-row tap, so a position in it is also a position in roles.
     */
    private List<String> roleNames = new ArrayList<>();
    private List<String> statusOptions;
    private SimpleChooseDialog roleDialog;
    private List<RoleListVo.DataBean> roles = new ArrayList<>();
    private SimpleChooseDialog statusDialog;
    private TwoButtonDialog deleteDialog;
    private InputDialog passwordDialog;
    private InputDialog numberingDialog;
    /**
     * The user being edited, read in initView and saved in onSaveInstanceState; several edits
     * change it before the server replies.
     */
    private UserListVo.DataBean user;

    /**
     * A null user leaves out "data", which makes initView pop the screen.
     */
    public static EditUserDetailFragment newInstance(String title, UserListVo.DataBean user) {
        EditUserDetailFragment fragment = new EditUserDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEYTITLE", title);
        if (user != null)
            bundle.putSerializable("data", user);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_edit_user;
    }

    @Override
    protected void initView(Bundle mBundle) {
        super.initView(mBundle);
        Bundle bundle = getArguments();
        // The arguments are read first and then cleared, so after recreation the user comes from
        // the saved state instead; clear() also removes "KEYTITLE".
        if (bundle.containsKey("data")) {
            user = (UserListVo.DataBean) bundle.getSerializable("data");
            bundle.clear();
        } else if (mBundle != null && mBundle.containsKey("data")) {
            user = (UserListVo.DataBean) mBundle.getSerializable("data");
        }
        toolbar.inflateMenu(R.menu.delete_menu);
        // Every menu item opens the delete confirmation; returning false leaves the event
        // unconsumed.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showDeleteConfirm();
                return false;
            }
        });
        statusOptions = Arrays.asList(getResources().getStringArray(R.array.arr_user_status));
        if (user != null) {
            ciUserCode.setRightVisable(false);
            ciUserCode.setName(R.string.user_code);
            ciUserCode.setValue(user.userCode);
            ciUserName.setName(R.string.user_name);
            ciUserName.setValue(user.userName);
            ciUserRole.setName(R.string.user_role);
            ciUserRole.setValue(user.roleName);
            ciUserStatus.setName(R.string.user_status);
            // Only "1" shows the first status option; any other value, including null, shows the
            // second, so the array must list the normal status first.
            if ("1".equals(user.userStatus)) {
                ciUserStatus.setValue(statusOptions.get(0));
            } else {
                ciUserStatus.setValue(statusOptions.get(1));
            }
            ciUserModifyPsw.setName(R.string.user_modify_password);
            ciUserNumbering.setName(getString(R.string.user_numbering));
            ciUserNumbering.setValue(StringParseUtils.isBlank(user.employeeNo) ? "" : user.employeeNo);
            // Seeds the pending values so that a reply before any change copies back the user's
            // own values.
            pendingRoleId = user.roleId;
            pendingRoleName = user.roleName;
            pendingUserName = user.userName;
            pendingUserStatus = user.userStatus;
        } else {
            // Without a user there is nothing to edit, so the fragment pops itself.
            pop();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the possibly edited user, so a recreated screen shows the latest local values.
        if (user != null)
            outState.putSerializable("data", user);
    }

    private void showDeleteConfirm() {
        // The dialog is built once; its title is reset on every open so that a renamed user shows
        // the new name.
        if (deleteDialog == null) {
            deleteDialog = new TwoButtonDialog(getContext());
            deleteDialog.setResultListener(new TwoButtonDialog.ResultListener() {
                @Override
                public void result(boolean yes) {
                    if (yes) {
                        deleteUser();
                    }
                }
            });
        }
        deleteDialog.setTitleText(String.format(getString(R.string.delete_user_confirm_title), user.userName));
        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
        }
    }

    @Override
    protected void loadData(Bundle bundle) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("merId",SolsaTiaApplication.getMerId());
        presenter.getData("role", requestParams.get(), RoleListVo.class);

    }

    /**
     * Set by deleteUser and cleared by updateUser and by the delete reply; showContentView uses it
     * to choose the branch for a "user/" reply.
     */
    private boolean deleting = false;

    @OnClick(R.id.ci_user_numbering)
    void onCiUserNumberingClick(View view) {
        // A new dialog is made on each tap, prefilled with the current employee number.
        numberingDialog = new InputDialog(_mActivity, false);
		numberingDialog.setTitle(getString(R.string.modify_user_numbering_title));
        numberingDialog.setHint(getString(R.string.numbering_remind));
        numberingDialog.setInputText(user.employeeNo);
        numberingDialog.setListener(new InputDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean yes, String input) {
                // Only non-blank input of at most 10 characters is accepted, and user.employeeNo
                // is set before the request because updateUser reads it from user. Eleven
                // characters show numbering_remind and blank input shows
                // please_enter_user_numbering; in both cases the dialog stays open.
                if (yes && !StringParseUtils.isBlank(input) && input.length() <= 10) {
                    user.employeeNo = input;
                    numberingDialog.resetFocus();
                    ciUserNumbering.setValue(StringParseUtils.isBlank(user.employeeNo) ? "" : user.employeeNo);
                    updateUser(user.roleId, user.userStatus, null, user.userName);
                    numberingDialog.hideKeyboardAndDismiss();

                } else if (yes && !StringParseUtils.isBlank(input) && input.length() > 10) {
                    showToast(R.string.numbering_remind);
                } else if (yes && StringParseUtils.isBlank(input)) {
                    showToast(R.string.please_enter_user_numbering);
                }
            }
        });
    }

    @OnClick(R.id.ci_user_name)
    void onCiUserNameClick(View view) {
        final InputDialog dialog = new InputDialog(_mActivity, false);
        dialog.setTitle(getString(R.string.user_name));
        dialog.setHintRes(R.string.user_name_limit);
        dialog.setInputText(user.userName);
        dialog.setListener(new InputDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean yes, String input) {
                // Blank input, and names that fail isValidUserName, leave the dialog open;
                // updateUser writes an accepted name into user at once.
                if (yes && !StringParseUtils.isBlank(input) && isValidUserName(input)) {
                    dialog.resetFocus();
                    updateUser(user.roleId, user.userStatus, null, input);
                    ciUserName.setValue(input);
                    dialog.hideKeyboardAndDismiss();

                }
            }
        });

    }


    /**
     * The same rule as on the add screen: a blank name fails silently, and more than 15 by
     * byteLengthSafe shows user_name_limit.
     */
    private boolean isValidUserName(String userName) {
        if (userName == null || userName.trim().length() <= 0) {
            return false;
        }
        if (StringParseUtils.byteLengthSafe(userName) > 15) {
            showToast(R.string.user_name_limit);
            return false;
        }
        return true;
    }

    private void deleteUser() {
        if (user == null) return;
        // Set before the request so that the matching "user/" reply is read as a delete.
        deleting = true;
        presenter.delData("user/" + user.userId, new RequestParams().get(), BaseVo.class, true);
    }

    @OnClick(R.id.ci_user_modify_psw)
    void onCiUserPasswordClick(View view) {
        passwordDialog = new InputDialog(_mActivity, true);
        passwordDialog.setTitle(getString(R.string.user_modify_password));
        passwordDialog.setHintRes(R.string.user_password_limt);
        passwordDialog.setListener(new InputDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean yes, String input) {
                // The password is never stored in user; it goes straight to updateUser, which
                // sends only its hashHex value.
                if (yes && !StringParseUtils.isBlank(input) && isValidPassword(input)) {
                    passwordDialog.resetFocus();
                    updateUser(user.roleId, user.userStatus, input, user.userName);
                    passwordDialog.hideKeyboardAndDismiss();

                }
            }
        });

    }

    /**
     * Accepts 6 to 15 characters after trimming, both ends included; the toasts go through
     * ToastView directly.
     */
    private boolean isValidPassword(String password) {
        if (password == null) {
            ToastView.showToast(getContext(), getContext().getString(R.string.login_pwd_hint));
            return false;
        } else if (password.trim().length() < 6 || password.trim().length() > 15) {
            ToastView.showToast(getContext(), getContext().getString(R.string.user_password_limt));
            return false;
        }
        return true;
    }

    @OnClick(R.id.ci_user_role)
    void onCiUserRoleClick(View view) {
        roleNames.clear();
        for (RoleListVo.DataBean role : roles) {
            roleNames.add(role.roleName);
        }
        // No dialog opens and no request is made if roles have not loaded.
        if (roleNames.size() == 0) return;
		if(roleDialog==null) {
	    	roleDialog=new SimpleChooseDialog(_mActivity, roleNames, new SimpleChooseDialog.OnItemChooseListener() {
				@Override
				public void onItemChosen(int index, String item) {
		    		// Choosing the role already shown sends nothing. index points into roleNames,
		    		// which mirrors roles in order, so roles.get(index) is the chosen role.
		    		if(!ciUserRole.getValue().equals(item)) {
						ciUserRole.setValue(item);
						updateUser(roles.get(index).roleId, user.userStatus, null, user.userName);
		    		}
				}
	    	});
	    	roleDialog.setDialogTitle(getString(R.string.choose_user_role));
		}else {
	    	roleDialog.setItems(roleNames);
		}
		if(!roleDialog.isShowing()) {
	    	roleDialog.show();
		}
    }

    @OnClick(R.id.ci_user_status)
    void onCiUserStatusClick(View view) {
		if(statusDialog==null) {
	    	statusDialog = new SimpleChooseDialog(_mActivity, statusOptions, new SimpleChooseDialog.OnItemChooseListener() {
				@Override
				public void onItemChosen(int index, String item) {
		    		// Example: with roles A and B loaded and B shown, choosing status index 0
		    		// sends B's roleId with "1"; any other index sends "0".
		    		if(!ciUserStatus.getValue().equals(item)) {
						ciUserStatus.setValue(item);
						int i=0;
						String name=ciUserRole.getValue();
						// The role id is found by the shown name; if it is not found, the first
						// role is used, and with no roles the user's own role id is kept.
						for(int j=0;j<roles.size();j++) {
			    			if(roles.get(j).roleName.equals(name)) {
								i=j;
								break;
			    			}
						}
						pendingRoleName=name;
						updateUser(roles.isEmpty() ? user.roleId : roles.get(i).roleId, index == 0 ? "1" : "0", null, user.userName);
		    		}
				}
	    	});
	    	statusDialog.setDialogTitle(getString(R.string.choose_user_status));
		}else {
	    	statusDialog.setItems(statusOptions);
		}
		if(!statusDialog.isShowing()) {
	    	statusDialog.show();
		}
    }

    // values copied into the user once the server confirms an update
    private String pendingRoleId;
    private String pendingUserStatus;
    private String pendingUserName;
    private String pendingRoleName;
    /**
     * Sends every field each time, not just the changed one. A blank userName keeps the current
     * name, while a non-blank one is written into user at once and becomes the pending name. The
     * password is sent, hashed, only when it is non-null. A null roleId or status still goes into
     * the request but leaves the matching pending value unchanged, and deleting is cleared so the
     * reply counts as an update.
     */
    void updateUser(String roleId, String status, String password,String userName) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("roleId", roleId);
        if (StringParseUtils.isBlank(userName)) {
            pendingUserName = user.userName;
            requestParams.put("userName", user.userName);
        } else {
            user.userName = userName;
            pendingUserName = userName;
            requestParams.put("userName", userName);
        }
        requestParams.put("employeeNo", user.employeeNo);
        requestParams.put("userCode", user.userCode);
        requestParams.put("userId", user.userId);
        requestParams.put("userStatus", status);
        if (password != null) requestParams.put("userPwd", DigestUtils.hashHex(password));
        if (roleId != null) pendingRoleId = roleId;
        if (status != null) pendingUserStatus = status;
        deleting = false;
        presenter.putData("user/" + user.userId, requestParams.get(), BaseVo.class, true);
    }

    @Override
    public void showContentView(String url, BaseVo data) {
        // The user branches are tested before the role branch; on an update reply the pending
        // values overwrite the local user.
        if (url.contains("user/") && !deleting) {
            user.roleId = pendingRoleId;
            user.roleName = pendingRoleName;
            user.userName = pendingUserName;
            user.userStatus = pendingUserStatus;
            showToast(R.string.modify_success);
        } else if (url.contains("user/") && deleting) {
            deleting = false;
            showToast(R.string.delete_success);
            // After a confirmed delete the screen closes.
            pop();
        } else if (url.contains("role")) {
            // Roles are replaced, and the role row keeps showing the user's role name set in
            // initView.
            roles.clear();
            roles.addAll(((RoleListVo) data).data);
        }
    }
}
