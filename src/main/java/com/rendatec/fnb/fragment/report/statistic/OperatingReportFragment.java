/*
 * Shows the abnormal-order report as a list whose header holds begin and end time fields plus
 * employee, pay-way and type filters; each of these re-queries order/abnormal with the accumulated
 * requestParams. initView wires the header, requests channels and the user list to fill the filter
 * choices, and fetches the report when the REPORT_ABNORMAL permission is held. showContentView
 * routes each response by its URL. Every filter and time change checks that permission first and
 * only shows a tip when it is missing. Tapping a row opens the order detail through parentFragment
 * when one was supplied.
 */
package com.rendatec.fnb.fragment.report.statistic;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.CommonTools;
import com.valrabex.wrapper.utils.DateUtils;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.adapter.AbnormalAdapter;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.dialog.SimpleChooseDialog;
import com.rendatec.fnb.fragment.order.OrderDetailFragment;
import com.rendatec.fnb.model.entity.Abnormal;
import com.rendatec.fnb.model.entity.Channel;
import com.rendatec.fnb.model.entity.UserListVo;
import com.rendatec.fnb.util.MoneyUtils;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.f;

/**
 * 统计- 运营报表
 */

public class OperatingReportFragment extends BaseDateTimeFragment<CommonPresenter> {

    @BindView(R.id.rv_operating)
    RecyclerView rvOperating;
    private AbnormalAdapter adapter;
    private View headerView;

    /**
     * Set only through newInstance; while it is null, row taps do nothing.
     */
    private f parentFragment;

    public static OperatingReportFragment newInstance(f parentFragment) {
        OperatingReportFragment fragment = new OperatingReportFragment();
        fragment.parentFragment = parentFragment;
        return fragment;
    }

    /**
     * Choices for the employee picker: the "all" entry followed by each userCode from the user
     * response. It stays null until that response arrives, which keeps the picker closed.
     */
    private List<String> userCodes;
    // display name of a pay way -> pay way code sent to the server
    private Map<String, String> payWayCodes;
    /**
     * Display order of pay-way choices: "all", then the fixed entries from initPayWayOptions, then
     * channel names appended when the channels response arrives.
     */
    private List<String> payWayNames;
    /**
     * Currently chosen employee code, or the "all" text when no employee filter applies.
     */
    private String operatorCode;

    @Override
    public int getViewLayout() {
        return R.layout.fragment_report_operating;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        operatorCode = getResString(R.string.all);

        rvOperating.setLayoutManager(new LinearLayoutManager(_mActivity));
        adapter = new AbnormalAdapter();
        // Casts the tapped item to Abnormal.AbnormalItem and passes its orderId to the detail
        // fragment.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                if(parentFragment!=null) {
                    parentFragment.start(OrderDetailFragment.newInstance(_mActivity.getString(R.string.order_detailed), ((Abnormal.AbnormalItem) adapter.getItem(i)).orderId));
                }
            }
        });
        rvOperating.setAdapter(adapter);

        // The header is inflated against the list without being attached to it, then added as the
        // adapter's first header (index 0) so it scrolls with the rows.
        headerView = LayoutInflater.from(_mActivity).inflate(R.layout.statistic_fragment_header, rvOperating, false);
        headerView.findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
        adapter.setHeaderView(headerView, 0);
        headerView.findViewById(R.id.tv_begintime).setOnClickListener(view -> onBeginTimeClick(view));
        headerView.findViewById(R.id.tv_endtime).setOnClickListener(view -> onEndTimeClick(view));


        // Shared filter state: every picker and time selection adds to or removes from this one
        // RequestParams, so later queries keep earlier choices. It must exist before any header
        // listener fires.
        requestParams = new RequestParams();

        headerView.findViewById(R.id.rl_employee).setOnClickListener(view -> onEmployeeClick(view));

        headerView.findViewById(R.id.rl_pay_way).setOnClickListener(view -> onPayWayClick(view));

        headerView.findViewById(R.id.ll_end).setVisibility(View.VISIBLE);
        headerView.findViewById(R.id.ll_end).setOnClickListener(view -> onTypeClick(view));


        // Both lookups are requested regardless of permission; their responses fill the employee
        // list and extend the pay-way list in showContentView.
        presenter.getData("channels",Channel.class);
        presenter.getData("user", new RequestParams().put("isAll", true).get(), UserListVo.class);

        // Creates payWayNames and payWayCodes, which the channels branch of showContentView
        // appends to, so both must exist before that response is handled.
        initPayWayOptions();

        // Without the permission no initial report is requested, and the list stays empty.
        if (MoneyUtils.hasPermission("REPORT_ABNORMAL")) {
            presenter.getData("order/abnormal", Abnormal.class);
        }


    }
    @Override
    public void onBeginTimeSelected(String dateTime) {
        boolean enabled = MoneyUtils.hasPermission("REPORT_ABNORMAL");
        if (!enabled) {
            showAppPermissionTip();
            return;
        }
        // The end field counts as set only when its text is longer than two characters. Otherwise
        // the new begin time is shown but no query runs.
        String endTime = ((TextView) headerView.findViewById(R.id.tv_endtime)).getText().toString();
        if (endTime.length() > 2) {
            // Only a result of -1 lets the query run; any other result shows a toast and keeps the
            // old begin text.
            int result = DateUtils.compareDateTime(dateTime, endTime);
            if (result != -1) {
                showToast(R.string.begintime_larger_than_endtime);
                return;
            }
            // Seconds are appended to both times, so "09:30" is sent as "09:30:00".
            requestParams.put("beginTime", dateTime + ":00").put("endTime", endTime + ":00");
            presenter.getData("order/abnormal", requestParams.get(), Abnormal.class);
        }

        ((TextView) headerView.findViewById(R.id.tv_begintime)).setText(dateTime);
    }

    private RequestParams requestParams;

    private void onTypeClick(View view) {
        showTypePicker();
    }

    private void onBeginTimeClick(View view) {
        pickBeginDateTime();
    }

    private void onPayWayClick(View view) {
        showPayWayPicker();
    }

    private void onEmployeeClick(View view) {
        showEmployeePicker();
    }

    /**
     * abnormalType is sent as the picked position, so the list order defines the codes: 1 for the
     * second entry and 2 for the third. The first entry, "all", removes the key instead.
     */
    private void showTypePicker() {
        List<String> types = new ArrayList<>();
        types.add(getString(R.string.all));
        types.add(getString(R.string.order_return_all));
        types.add(getString(R.string.back_un_over));
        new SimpleChooseDialog(_mActivity, types, (position, value) -> {
            boolean enabled = MoneyUtils.hasPermission("REPORT_ABNORMAL");
            if (!enabled) {
                showAppPermissionTip();
                return;
            }
            String typeVal = types.get(position);
            ((TextView) headerView.findViewById(R.id.tv_type)).setText(typeVal);
            if (typeVal.equals(getString(R.string.all))) {
                requestParams.remove("abnormalType");
            } else {
                requestParams.put("abnormalType", position);
            }
            presenter.getData("order/abnormal", requestParams.get(), Abnormal.class);
        }).setDialogTitle(getString(R.string.choose_operating_type)).show();
    }

    /**
     * Does nothing until payWayNames exists. Choosing "all" removes payWay; any other name is
     * translated to its server code through payWayCodes.
     */
    private void showPayWayPicker() {
        if (payWayNames != null) {
            new SimpleChooseDialog(_mActivity, payWayNames, (position, value) -> {
                boolean enabled = MoneyUtils.hasPermission("REPORT_ABNORMAL");
                if (!enabled) {
                    showAppPermissionTip();
                    return;
                }
                String payWay = payWayNames.get(position);
                ((TextView) headerView.findViewById(R.id.tv_pay_way)).setText(payWay);
                if (payWay.equals(getString(R.string.all))) {
                    requestParams.remove("payWay");
                } else {
                    requestParams.put("payWay", payWayCodes.get(payWay));
                }
                presenter.getData("order/abnormal", requestParams.get(), Abnormal.class);
            }).setDialogTitle(getString(R.string.choose_receive_way)).show();
        }
    }

    /**
     * Opens only after the user list has arrived. The chosen code is shown in the header and,
     * unless it is the "all" entry, sent as operatorCode.
     */
    private void showEmployeePicker() {
        if (userCodes != null) {
            new SimpleChooseDialog(_mActivity, userCodes, (position, value) -> {
                boolean enabled = MoneyUtils.hasPermission("REPORT_ABNORMAL");
                if (!enabled) {
                    showAppPermissionTip();
                    return;
                }
                operatorCode = userCodes.get(position);
                ((TextView) headerView.findViewById(R.id.tv_operatorcode)).setText(operatorCode);
                if (operatorCode.equals(getString(R.string.all))) {
                    requestParams.remove("operatorCode");
                } else {
                    requestParams.put("operatorCode", operatorCode);
                }
                presenter.getData("order/abnormal", requestParams.get(), Abnormal.class);
            }).setDialogTitle(getString(R.string.choose_operator)).show();
        }
    }




    private void onEndTimeClick(View view) {
        pickEndDateTime();
    }

    /**
     * Mirror of onBeginTimeSelected. The begin field's text must be longer than two characters
     * before any comparison, and the begin value must compare as -1 against the new end for the
     * query to run.
     */
    @Override
    public void onEndTimeSelected(String dateTime) {


        boolean enabled = MoneyUtils.hasPermission("REPORT_ABNORMAL");
        if (!enabled) {
            showAppPermissionTip();
            return;
        }

        String beginTime = ((TextView) headerView.findViewById(R.id.tv_begintime)).getText().toString();
        if (beginTime.length() > 2) {
            int result = DateUtils.compareDateTime(beginTime, dateTime);
            if (result != -1) {
                showToast(R.string.endtime_smaller_than_begintime);
                return;
            }
            requestParams.put("beginTime", beginTime + ":00").put("endTime", dateTime + ":00");
            presenter.getData("order/abnormal", requestParams.get(), Abnormal.class);
        }
        ((TextView) headerView.findViewById(R.id.tv_endtime)).setText(dateTime);



    }

    /**
     * Empty, because all initial requests are issued from initView.
     */
    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    /**
     * Routes by substring match on the URL, so the order/abnormal branch is tested before the user
     * and channels branches.
     */
    @Override
    public void showContentView(String url, BaseVo data) {

        if (url.contains("order/abnormal")) {

            Abnormal res = (Abnormal) data;

            adapter.setNewData(res.data.orderList);
            // Server-reported begin and end times overwrite the header fields only when they are
            // non-zero, so a zero keeps the text already shown.
            if (res.data.beginTime != 0) {
                ((TextView) headerView.findViewById(R.id.tv_begintime)).setText(CommonTools.getFNBFormantTime(res.data.beginTime));
            }
            if (res.data.endTime != 0) {
                ((TextView) headerView.findViewById(R.id.tv_endtime)).setText(CommonTools.getFNBFormantTime(res.data.endTime));
            }

            adapter.notifyDataSetChanged();
        } else if (url.contains("user")) {
            // Rebuilt on each user response, with the "all" entry first so that choosing it clears
            // the filter.
            userCodes = new ArrayList<>();
            userCodes.add(getResString(R.string.all));
            for (int i = 0; i < ((UserListVo) data).data.size(); i++) {
                UserListVo.DataBean dataBean = ((UserListVo) data).data.get(i);
                userCodes.add(dataBean.userCode);
            }
        } else if (url.contains("channels")) {
            List<Channel.ChannelItem> datas = ((Channel) data).data;
            // A null channel list adds nothing. Otherwise each channel name is appended after the
            // fixed pay ways and mapped to its channelCode.
            if (datas != null) {
                for (Channel.ChannelItem channelItem : datas) {
                    payWayNames.add(channelItem.channelName);
                    payWayCodes.put(channelItem.channelName, channelItem.channelCode);
                }
            }
        }
    }

    /**
     * Fixed pay ways are keyed by display name: swipe card, cash and yy card map to cardpay,
     * cashpay and yykpay. "all" gets no code because choosing it removes the payWay key.
     */
    private void initPayWayOptions() {
        payWayCodes = new HashMap<>();
        payWayNames = new ArrayList<>();
        payWayNames.add(getString(R.string.all));
        payWayCodes.put(getResString(R.string.swipe_card),"cardpay");
        payWayNames.add(getString(R.string.swipe_card));
        payWayCodes.put(getResString(R.string.cash),"cashpay");
        payWayNames.add(getString(R.string.cash));
        payWayNames.add(getString(R.string.yy_card));
        payWayCodes.put(getString(R.string.yy_card),"yykpay");
    }
}
