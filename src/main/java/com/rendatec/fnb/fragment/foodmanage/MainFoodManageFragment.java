/*
 * Shows the dish management menu and opens the matching management screen when an entry is tapped,
 * but only if the user has the needed permissions. Each tap goes through onItemClick, which picks
 * the destination by view id, checks permissions through MoneyUtils, and only then calls
 * jumpFragment. The fragment makes no requests of its own, so its loading and response hooks are
 * empty.
 */
package com.rendatec.fnb.fragment.foodmanage;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.BaseBottomFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.fragment.foodmanage.timemenu.ManageFoodTimeMenuFragment;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

public class MainFoodManageFragment extends BaseBottomFragment<CommonPresenter> {

    @BindView(R.id.ci_food_type_manage)
    CommonItem ciFoodTypeManage;
    @BindView(R.id.ci_food_manage)
    CommonItem ciFoodManage;
    @BindView(R.id.ci_food_hot_manage)
    CommonItem ciFoodHotManage;
    @BindView(R.id.ci_food_format_manage)
    CommonItem ciFoodFormatManage;
    @BindView(R.id.ci_food_time_menu_manage)
    CommonItem ciFoodTimeMenuManage;

    /**
     * Only the title is passed in; this screen takes no other arguments.
     */
    public static MainFoodManageFragment newInstance(String title) {
        MainFoodManageFragment fragment = new MainFoodManageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEYTITLE", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_food_manage;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Each entry's label is set in code from a string resource.
        ciFoodTypeManage.setName(R.string.manage_food_type);
        ciFoodManage.setName(R.string.manage_food);
        ciFoodHotManage.setName(R.string.manage_food_hot);
        ciFoodFormatManage.setName(R.string.manage_food_format);
        ciFoodTimeMenuManage.setName(R.string.manage_food_time_menu);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
    }

    /**
     * All five entries share this handler. The switch on the view id picks both the permission
     * checks and the destination.
     */
    @OnClick({R.id.ci_food_type_manage, R.id.ci_food_manage, R.id.ci_food_hot_manage, R.id.ci_food_format_manage, R.id.ci_food_time_menu_manage})
    void onItemClick(View view) {
        BaseBackFragment fragment = null;
        switch (view.getId()) {
            // The format and time-menu entries need two checks in order: the app-level module
            // permission first, with its own tip, then the user permission. The first check that
            // fails shows its tip and returns without navigating.
            case R.id.ci_food_format_manage:
                if (!MoneyUtils.hasAppPermission("MODULE_PRODUCT_TASTE")) {
                    showAppPermissionTip();
                    return;
                }
                if (!MoneyUtils.hasPermission("FNB_PRODUCT_PROPERTY")) {
                    showPermissionTip();
                    return;
                }
                fragment = ManageFoodFormatTypeFragment.newInstance(getString(R.string.manage_food_format));
                break;
            // The other three entries need only a user permission, and a failure shows the general
            // permission tip.
            case R.id.ci_food_hot_manage:
                if (!MoneyUtils.hasPermission("FNB_MANAGER_RANKING")) {
                    showPermissionTip();
                    return;
                }
                fragment = ManageFoodHotFragment.newInstance(getString(R.string.manage_food_hot));
                break;
            case R.id.ci_food_manage:
                if (!MoneyUtils.hasPermission("FNB_MANAGER_RECIPT")) {
                    showPermissionTip();
                    return;
                }
                fragment = ManageFoodInfoFragment.newInstance(getString(R.string.manage_food));
                break;
            case R.id.ci_food_time_menu_manage:
                if (!MoneyUtils.hasAppPermission("MODULE_TIMESOLT_MENU")) {
                    showAppPermissionTip();
                    return;
                }
                if (!MoneyUtils.hasPermission("FNB_TEMP_SHOW_CARD")) {
                    showPermissionTip();
                    return;
                }
                fragment = ManageFoodTimeMenuFragment.newInstance(getString(R.string.manage_food_time_menu));
                break;
            case R.id.ci_food_type_manage:
                if (!MoneyUtils.hasPermission("FNB_MANAGER_CATEGORY")) {
                    showPermissionTip();
                    return;
                }
                fragment = ManageFoodTypeFragment.newInstance(getString(R.string.manage_food_type));
                break;
        }
        // An id not listed in the switch leaves fragment null, so nothing opens.
        if (fragment != null) {
            jumpFragment(fragment);
        }
    }

    /**
     * No requests are issued here, so there is no response to handle.
     */
    @Override
    public void showContentView(String method, BaseVo data) {
    }

}
