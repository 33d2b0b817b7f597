/*
 * A two-item menu for printer settings: ci1 opens the printer IP list and ci2 opens the printer
 * location settings. Each item's label is passed on as the title of the screen it opens. It sends
 * no requests, so its data hooks are empty.
 */
package com.rendatec.fnb.fragment.setting.printer;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.valrabex.wrapper.core.model.BaseVo;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.view.CommonItem;
import com.umeshop.umeserver.R;

public class ManagePrinterFragment extends BaseBackFragment<CommonPresenter> {

    @BindView(R.id.ci_1)
    CommonItem ci1;
    @BindView(R.id.ci_2)
    CommonItem ci2;

    public static ManagePrinterFragment newInstance(String param1) {
        ManagePrinterFragment fragment = new ManagePrinterFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_printer_manage;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Labels are set in code rather than in the layout, using the same strings later passed as
        // titles.
        ci1.setName(R.string.manage_printer_ip);
        ci2.setName(R.string.manage_printer_setting);
    }

    /**
     * Left empty because this screen loads nothing.
     */
    @Override
    protected void loadData(Bundle savedInstanceState) {
    }

    @Override
    public void showContentView(String url, BaseVo bean) {
    }

    @OnClick(R.id.ci_1)
    void onCi1Click(View v) {
        // The new screen is pushed onto this fragment's back stack, so going back returns here.
        start(PrinterIpListFragment.newInstance(getString(R.string.manage_printer_ip)));
    }

    @OnClick(R.id.ci_2)
    void onCi2Click(View v) {
        start(PrinterLocationSettingFragment.newInstance(getString(R.string.manage_printer_setting)));
    }
}
