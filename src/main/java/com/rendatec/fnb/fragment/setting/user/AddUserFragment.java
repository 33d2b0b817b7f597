/*
 * Collects a new user's name, employee number, password, role and status, and posts them to the
 * "user" endpoint. Roles are fetched from "role" in loadData. showContentView stores them in roles
 * and shows the first one's name, and the role row's dialog lets the user pick another by name. On
 * save, the shown role name is looked up in roleNames to get a roleId, the status name is mapped
 * to "1" or "0", and the password is sent as DigestUtils.hashHex output. A reply for "user" closes
 * the screen with pop().
 */
package com.rendatec.fnb.fragment.setting.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.dialog.SimpleChooseDialog;
import com.rendatec.fnb.model.entity.RoleListVo;
import com.rendatec.fnb.util.DigestUtils;
import com.rendatec.fnb.util.StringParseUtils;
import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddUserFragment extends BaseBackFragment<CommonPresenter> {
    @BindView(R.id.edit_user_name)
    EditText editUserName;
    @BindView(R.id.edit_user_numbering)
    EditText editUserNumbering;
    @BindView(R.id.ci_user_role)
    CommonItem ciUserRole;
    @BindView(R.id.ci_user_status)
    CommonItem ciUserStatus;

    @BindView(R.id.edit_user_password)
    EditText editUserPassword;

    /**
     * Names shown in the role dialog, rebuilt from roles each time the role row is tapped, so its
     * positions line up with roles.
     */
    private List<String> roleNames = new ArrayList<>();
    private List<String> statusOptions;
    private SimpleChooseDialog roleDialog;
    /**
     * Roles from the last "role" reply; the list is replaced wholesale, never merged.
     */
    private List<RoleListVo.DataBean> roles = new ArrayList<>();
    private SimpleChooseDialog statusDialog;
    /**
     * Stores the title in the arguments under "KEYTITLE"; no other argument is set.
     */
    public static AddUserFragment newInstance(String title) {
        AddUserFragment fragment=new AddUserFragment();
        Bundle bundle = new Bundle();
        bundle.putString( "KEYTITLE", title );
        fragment.setArguments( bundle );
        return fragment;
    }

    /**
     * Blank or whitespace-only names fail without a toast; only a name over 15 as measured by
     * StringParseUtils.byteLengthSafe shows user_name_limit.
     */
    private boolean isNameValid() {
        if (editUserName.getText() == null || editUserName.getText().toString().trim().length() <= 0) {
            return false;
        }
        if (StringParseUtils.byteLengthSafe(editUserName.getText().toString()) > 15) {
            showToast(R.string.user_name_limit);
            return false;
        }
        return true;
    }

    /**
     * Accepts 6 to 15 characters after trimming, both ends included: "abc12" (5 characters) and
     * any 16-character text both show user_password_limt.
     */
    private boolean isPasswordValid() {
        if (editUserPassword.getText() == null) {
            showToast(R.string.login_pwd_hint);
            return false;
        } else if (editUserPassword.getText().toString().trim().length() < 6 || editUserPassword.getText().toString().trim().length() > 15) {
            showToast(R.string.user_password_limt);
            return false;
        }
        return true;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_add_user;
    }

    @Override
    protected void initView(Bundle mBundle) {
        super.initView(mBundle);
        // Save compares the status row to R.string.freeze rather than to a position, so the
        // array's order does not matter on this screen.
        statusOptions = Arrays.asList(getResources().getStringArray(R.array.arr_user_status));
        // Placeholders: showContentView replaces the role name with the first loaded role, and the
        // status stays "normal" unless chosen, which save sends as "1".
        ciUserRole.setName(R.string.manager);
        ciUserStatus.setName(R.string.normal);
        ciUserRole.setLineVisible(false);
        ciUserStatus.setLineVisible(false);
    }

    @Override
    protected void loadData(Bundle bundle) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("merId",SolsaTiaApplication.getMerId());
        presenter.getData("role", requestParams.get(), RoleListVo.class);
    }


    @OnClick(R.id.btn_save)
    void onBtnSaveClick(View view) {
        if (isNameValid() && isPasswordValid()) {
            String name = ciUserRole.getName();
            // roleNames is filled only when the role dialog is opened, so if it never was, indexOf
            // returns -1 and index falls back to 0, the same first role the row shows after
            // loading.
            int index = roleNames.indexOf(name);
            if (index < 0 || index >= roles.size()) {
             index=0;
            }
            // "1" is the normal status, "0" the frozen one
            String status = "1";
            // Any status name other than the freeze string, including the initial normal one, is
            // sent as "1".
            if (getString(R.string.freeze).equals(ciUserStatus.getName())) {
                status = "0";
            }
            RequestParams requestParams = new RequestParams();
            // With no roles loaded, roleId is left out of the request rather than failing.
            if (index < roles.size())
                requestParams.put("roleId", roles.get(index).roleId);
            String employeeNo = editUserNumbering.getText().toString();
            // A blank number or one of up to 10 characters is sent as typed; 11 or more, e.g.
            // "12345678901", shows numbering_remind and returns before anything is posted.
            if (StringParseUtils.isBlank(employeeNo) || employeeNo.length() <= 10) {
                requestParams.put("employeeNo", employeeNo);
            } else if (employeeNo.length() > 10) {
                showToast(R.string.numbering_remind);
                return;
            }
            requestParams.put("userName", editUserName.getText().toString());
            // The length was checked on the trimmed text, but the untrimmed text is what gets
            // hashed.
            requestParams.put("userPwd", DigestUtils.hashHex(editUserPassword.getText().toString()));
            requestParams.put("userStatus", status);

            presenter.postJsonData("user", requestParams.get(), BaseVo.class);

        }

    }

    @OnClick(R.id.ci_user_role)
    void onCiUserRoleClick(View view) {
		roleNames.clear();
        for (RoleListVo.DataBean role : roles) {
            roleNames.add(role.roleName);
        }
        // With no roles loaded yet, the tap does nothing.
        if (roleNames.size() == 0) return;
	// The dialog is built once and reused; later taps pass the rebuilt list through setItems.
	if(roleDialog==null) {
	    roleDialog=new SimpleChooseDialog(_mActivity, roleNames, new SimpleChooseDialog.OnItemChooseListener() {
		@Override
		public void onItemChosen(int index, String item) {
		
		    ciUserRole.setName(item);
		}
	    });
	    roleDialog.setDialogTitle(getString(R.string.choose_user_role));
	}else {
	    roleDialog.setItems(roleNames);
	}
		// The isShowing check keeps a second tap from showing the dialog twice.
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
					ciUserStatus.setName(item);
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
    @Override
    public void showContentView(String url, BaseVo data) {
        // "user" is tested first, so any reply whose URL contains "user" is taken as the save
        // result; only others reach the role branch.
        if (url.contains("user")) {
            showToast(R.string.save_success);
            pop();
        } else if (url.contains("role")) {
            roles.clear();
            roles.addAll(((RoleListVo) data).data);
            if (roles.size()> 0) {
                ciUserRole.setName(roles.get(0).roleName);
            }
        }
    }
}
