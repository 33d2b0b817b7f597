/*
 * Presents the report menu and opens the chosen screen. Each entry click checks the required
 * access and, if it passes, builds the matching back-navigable fragment and hands it to
 * jumpFragment; a failed check shows a tip and opens nothing. The shift and day-check entries
 * first need their module enabled and then a permission, while receipts and statistics need only a
 * permission. The screen loads no data of its own, so presenter responses are ignored.
 */
package com.rendatec.fnb.fragment.report;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.BaseBottomFragment;
import com.rendatec.fnb.fragment.check.DailyCheckFragment;
import com.rendatec.fnb.fragment.check.NewDailyCheckHistoryFragment;
import com.rendatec.fnb.fragment.order.SaleDataFragment;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

public class ReportFragment extends BaseBottomFragment<com.rendatec.fnb.base.CommonPresenter> {

    @BindView(R.id.ci_jiaojieban)
    CommonItem ciJiaojieban;
    @BindView(R.id.ci_rijie)
    CommonItem ciRijie;
    @BindView(R.id.ci_receipt)
    CommonItem ciReceipt;
    @BindView(R.id.ci_report)
    CommonItem ciReport;
    @BindView(R.id.ci_newrijiehistory)
    CommonItem newrijiehistory;

    public static ReportFragment newInstance(String title) {
        ReportFragment fragment = new ReportFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_report;
    }

    /**
     * Only the labels are set here; clicks reach onClickItem through the binding.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ciJiaojieban.setName(R.string.jiao_jie_ban);
        ciRijie.setName(R.string.rijie);
        newrijiehistory.setName(R.string.home_report_daycheck_history);
        ciReceipt.setName(R.string.sales_receipt);
        ciReport.setName(R.string.statistic_report);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    /**
     * Module checks come before permission checks, so a disabled module shows the app-level tip
     * even when the user holds the permission.
     */
    @OnClick({R.id.ci_jiaojieban, R.id.ci_rijie, R.id.ci_receipt, R.id.ci_newrijiehistory, R.id.ci_report})
    void onClickItem(View v) {
        BaseBackFragment baseBackFragment = null;
        switch (v.getId()) {
            case R.id.ci_jiaojieban:
                if (!MoneyUtils.isModuleEnabled("MODULE_SHIFT_CHANGE")) {
                    showAppPermissionTip();
                    return;
                }
                if (!MoneyUtils.hasPermission("FNB_HANDOVER")) {
                    showPermissionTip();
                    return;
                }
                baseBackFragment = ChangeShiftsFragment.newInstance(getString(R.string.jiao_jie_ban));
                break;
            case R.id.ci_rijie:
                if (!MoneyUtils.isModuleEnabled("MODULE_DAY_CHECK")) {
                    showAppPermissionTip();
                    return;
                }
                if (!MoneyUtils.hasPermission("FNB_YIJIE")) {
                    showPermissionTip();
                    return;
                }
                baseBackFragment = DailyCheckFragment.newInstance(getString(R.string.rijie));
                break;
            // Day-check history is gated exactly like the day check itself, by MODULE_DAY_CHECK
            // and FNB_YIJIE.
            case R.id.ci_newrijiehistory:
                if (!MoneyUtils.isModuleEnabled("MODULE_DAY_CHECK")) {
                    showAppPermissionTip();
                    return;
                }
                if (!MoneyUtils.hasPermission("FNB_YIJIE")) {
                    showPermissionTip();
                    return;
                }
                baseBackFragment = NewDailyCheckHistoryFragment.newInstance(getString(R.string.home_report_daycheck_history));
                break;
            // Receipts and statistics have no module switch, only a permission code.
            case R.id.ci_receipt:
                if (!MoneyUtils.hasPermission("FNB_SALES_DOC")) {
                    showPermissionTip();
                    return;
                }
                baseBackFragment = SaleDataFragment.newInstance(getString(R.string.sales_receipt));
                break;
            case R.id.ci_report:
                if (!MoneyUtils.hasPermission("FNB_REPORT")) {
                    showPermissionTip();
                    return;
                }
                baseBackFragment = StatisticReportFragment.newInstance(getString(R.string.statistic_report));
                break;

        }
        // Null only for an id not listed in the switch, since every failed check returns before
        // this point.
        if (baseBackFragment != null)
            jumpFragment(baseBackFragment);
    }

    /**
     * This screen sends no requests, so there is no response to handle.
     */
    @Override
    public void showContentView(String url, BaseVo vo) {

    }


}
