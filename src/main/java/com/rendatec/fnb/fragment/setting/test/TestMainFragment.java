/*
 * A menu screen of CommonItem rows that lead to printer and connection test tools. initView calls
 * setupItems, which labels each row, fills in current values and hides three entries. A single
 * click handler switches on the view id. It can open the printer search screen, run the
 * connectivity or print checks gated by permission codes, reset the log error counter, or choose a
 * label size. It can also toggle a process-wide flag. The chosen label size is written both to the
 * static LabelBuilder.copies and to preferences, and the row text is updated to match.
 */
package com.rendatec.fnb.fragment.setting.test;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.rendatec.fnb.SolsaTiaApplication;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.dialog.NumberChooseDialog;
import com.rendatec.fnb.printer.PrinterFragment;
import com.rendatec.fnb.printer.PrinterSearchFragment;
import com.rendatec.fnb.printer.label.LabelBuilder;
import com.rendatec.fnb.util.AppLogger;
import com.rendatec.fnb.util.MoneyUtils;
import com.rendatec.fnb.util.PrefsUtils;
import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

import java.util.ArrayList;

public class TestMainFragment extends BaseBackFragment<CommonPresenter> {

    @BindView(R.id.ci_1)
    CommonItem ci1;
    @BindView(R.id.ci_2)
    CommonItem ci2;
    @BindView(R.id.ci_3)
    CommonItem ci3;
    @BindView(R.id.ci_4)
    CommonItem ci4;
    @BindView(R.id.ci_11)
    CommonItem ci11;
    @BindView(R.id.btn_logout)
    Button btnLogout;
    @BindView(R.id.ci_5)
    CommonItem ci5;
    @BindView(R.id.ci_6)
    CommonItem ci6;

    private NumberChooseDialog sizeDialog;
    private ArrayList<String> labelSizes;

    public static TestMainFragment newInstance(String title) {
        TestMainFragment fragment = new TestMainFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", title);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupItems(){
        ci1.setName(R.string.search_printer_remind);
        ci2.setName(R.string.check_connect);
        ci3.setName(R.string.print_check);
        ci4.setName(R.string.post_today_log_to_server);
        ci11.setName(R.string.about_app);
        ci5.setName(R.string.label_gad_choose);
        // Shows the current LabelBuilder.copies value with an "mm" suffix.
        ci5.setValue(LabelBuilder.copies + "mm");

        ci6.setName(R.string.open_all_fnb_package_permission);
        // The row text mirrors the static flag's current state.
        ci6.setValue(getString(SolsaTiaApplication.notPermission ? R.string.not_permission : R.string.in_limit_permission));

        //屏蔽一些菜单
        ci11.setVisibility(View.GONE);
        btnLogout.setVisibility(View.GONE);
        // Hidden rows stay bound and still have cases in onCi1Click.
        ci6.setVisibility(View.GONE);
    }


    void showSizeDialog() {
        // The choice list is built once, holding "1" through "20".
        if (labelSizes == null) {
            labelSizes = new ArrayList<>();
            for (int i=1;i<=20;i++) {
                labelSizes.add(String.valueOf(i));
            }
        }
        // The dialog and its listener are created on the first call and reused afterwards.
        if (sizeDialog == null) {
            sizeDialog = new NumberChooseDialog(_mActivity, labelSizes, new NumberChooseDialog.NumberChooseListener() {
                @Override
                public void onItemChosen(int value, String taskName) {
                    // The stored value is one more than the value passed in (4 stores 5), while
                    // the row shows taskName as given.
                    LabelBuilder.copies = value + 1;
                    ci5.setValue(taskName + "mm");
                    // Persisted under "LABEL_GAD_SIZE" as well as set in the static field.
                    PrefsUtils.putValue("LABEL_GAD_SIZE", LabelBuilder.copies);
                }

                @Override
                public void onEmptyClick() {

                }
            });
            sizeDialog.setTitle(getString(R.string.label_gad_choose));
        }

        // The check avoids calling show on a dialog that is already visible.
        if (!sizeDialog.isShowing()) {
            sizeDialog.show();
        }
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_setting_test;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setupItems();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }



    @OnClick({R.id.ci_1, R.id.ci_2, R.id.ci_3, R.id.ci_4, R.id.ci_5, R.id.ci_6, R.id.ci_11})
    void onCi1Click(View v) {
        // Handles every row listed in @OnClick, including ones hidden in setupItems.
        switch (v.getId()){
            case R.id.ci_1:
                start(PrinterSearchFragment.newInstance(getString(R.string.search_printer)));
                break;
            case R.id.ci_2:
                // Each gated action checks its own permission code and shows the permission tip
                // when it is missing.
                if (MoneyUtils.hasPermission("APP_NETWORK_CHECK")) {
                    start(TestInterCheckFragment.newInstance(getString(R.string.check_connect)));
                } else {
                    showAppPermissionTip();
                }
                break;
            case R.id.ci_3:
                if (MoneyUtils.hasPermission("APP_PRINT_CHECK")) {
                    start(PrinterFragment.newInstance(getString(R.string.print_check)));
                } else {
                    showAppPermissionTip();
                }
                break;
            case R.id.ci_4:
                if (MoneyUtils.hasPermission("APP_LOG_UPLOAD")) {
                    // In this branch the action is AppLogger.resetErrorCount followed by the
                    // upload_success toast.
                    AppLogger.resetErrorCount();
                    showToast(R.string.upload_success);
                } else {
                    showAppPermissionTip();
                }
                break;
            case R.id.ci_5:
                showSizeDialog();
                break;
            case R.id.ci_6:
                // Flips a process-wide static, affecting every reader of
                // SolsaTiaApplication.notPermission, not just this screen.
                SolsaTiaApplication.notPermission = !SolsaTiaApplication.notPermission;
                ci6.setValue(getString(SolsaTiaApplication.notPermission ? R.string.not_permission : R.string.in_limit_permission));
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the toolbar's click listener before the base class tears down.
        toolbar.setOnClickListener(null);
        super.onDestroy();
    }

    /**
     * Empty because this screen issues no requests.
     */
    @Override
    public void showContentView(String tag, BaseVo data) {

    }
}
