/*
 * Shows a settings screen with two entries, one for user management and one for role management,
 * and opens the matching management fragment when one is tapped. newInstance puts the title in the
 * argument bundle, initView sets each entry's label and icon, and onCi1Click gates navigation on
 * two permission checks per entry. The screen loads no data, and showContentView ignores whatever
 * it is given.
 */
package com.rendatec.fnb.fragment.setting;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.fragment.setting.role.ManageRoleFragment;
import com.rendatec.fnb.fragment.setting.user.ManageUserFragment;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

public class SettingUsersFragment extends BaseBackFragment<CommonPresenter> {

    /**
     * Filled by SettingUsersFragment_ViewBinding and null again after it unbinds, so these may be
     * used only between binding and unbind.
     */
    @BindView(R.id.ci_1)
    CommonItem ci1;
    @BindView(R.id.ci_2)
    CommonItem ci2;

    /**
     * The title travels in the fragment's arguments under the key KEYTITLE, and fragment arguments
     * are kept when the system recreates a fragment.
     */
    public static SettingUsersFragment newInstance(String title) {
        SettingUsersFragment fragment = new SettingUsersFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showContentView(String type, BaseVo data) {

    }

    /**
     * Both items must already be bound when this runs; it sets text and icon from resources and
     * nothing else.
     */
    private void setupItems() {
        ci1.setName(R.string.user_manager);
        ci2.setName(R.string.role_manager);

        ci1.setLeftImage(R.mipmap.user);
        ci2.setLeftImage(R.mipmap.role);
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_setting_users;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // setupItems runs after the superclass has finished its own setup.
        super.initView(savedInstanceState);
        setupItems();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {
        // Removes the click listener from the inherited toolbar before the base class tears the
        // fragment down.
        toolbar.setOnClickListener(null);
        super.onDestroy();
    }

    /**
     * One handler serves both items and picks the target fragment by view id.
     */
    @OnClick({R.id.ci_1, R.id.ci_2})
    void onCi1Click(View view) {
        BaseBackFragment baseBackFragment = null;
        switch (view.getId()) {
            case R.id.ci_1:
                // The module check comes first: if the user lacks MODULE_USER, only the app
                // permission tip shows, FNB_USER_MANAGE is never checked, and nothing opens.
                if (!MoneyUtils.hasAppPermission("MODULE_USER")) {
                    showAppPermissionTip();
                    return;
                } else if (!MoneyUtils.hasPermission("FNB_USER_MANAGE")) {
                    showPermissionTip();
                    return;
                }

                baseBackFragment = ManageUserFragment.newInstance(getString(R.string.user_manager));
                break;
            case R.id.ci_2:
                if (!MoneyUtils.hasAppPermission("MODULE_ROLE")) {
                    showAppPermissionTip();
                    return;
                } else if (!MoneyUtils.hasPermission("FNB_ROLE_MANAGE")) {
                    showPermissionTip();
                    return;
                }

                baseBackFragment = ManageRoleFragment.newInstance(getString(R.string.role_manager));
                break;
            // Returning here for any other id means start is only called with a fragment that was
            // actually created.
            default:
                return;
        }
        start(baseBackFragment);
    }
}
