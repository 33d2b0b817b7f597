/*
 * Shows the cashier takings report as a three-column grid. Above the grid sit two header views: a
 * filter header with the pay-way and time pickers, and a sum header with the totals. initView
 * fills the fixed pay-way choices and requests the channel list. It also requests the "cashout"
 * report when the user has REPORT_CASHOUT permission. Each pay-way or time selection writes into
 * the shared requestParams and requests the report again, so filters chosen earlier stay in force.
 * showContentView handles two kinds of response: report responses update the totals, the grid and
 * the time labels, and channel responses append more pay-way choices.
 */
package com.rendatec.fnb.fragment.report.statistic;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.CommonTools;
import com.valrabex.wrapper.utils.DateUtils;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.adapter.holder.CashierFragmentAdapter;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.dialog.SimpleChooseDialog;
import com.rendatec.fnb.model.entity.Cashout;
import com.rendatec.fnb.model.entity.Channel;
import com.rendatec.fnb.util.MoneyUtils;
import com.umeshop.umeserver.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CashierReportFragment extends BaseDateTimeFragment<CommonPresenter> {

    @BindView(R.id.rv_cashier)
    RecyclerView rvCashier;

    /**
     * The second header row holds the sale total and the dining-room and takeaway amounts.
     */
    private View sumHeaderView;
    private CashierFragmentAdapter adapter;
    /**
     * The first header row. Its begin-time and end-time TextViews also serve as the only record of
     * the times currently chosen.
     */
    private View headerView;
    private Cashout cashout;
    /**
     * Dialog labels in display order, with "all" at index 0. Channel names are appended after the
     * fixed entries.
     */
    private List<String> payWayList;
    /**
     * Accumulates every filter across selections, so choosing a pay way keeps the previously
     * chosen time range in the request.
     */
    private RequestParams requestParams;
    /**
     * Maps each label to the pay-way code sent to the server. "all" has no entry because selecting
     * it removes the filter instead.
     */
    private Map<String, String> payWayCodes;
    private String allText;
    private List<Cashout.CashoutData.PayDetail> payDetails;


    private void onEndTimeClick(View view) {
        pickEndDateTime();
    }

    private void onBeginTimeClick(View view) {
        pickBeginDateTime();
    }

    private void onPayWayClick(View view) {
        showPayWayPicker();
    }

    /**
     * The order of the adds fixes the dialog order: all, swipe card, cash, invoice cancel, YY
     * card. A channel whose name matches an existing label overwrites that label's code, and the
     * label then appears twice in the list.
     */
    private void initPayWays(){
        payWayCodes = new HashMap<>();
        payWayList = new ArrayList<>();
        payWayList.add(getString(R.string.all));
        payWayCodes.put(getResString(R.string.swipe_card),"cardpay");
        payWayList.add(getString(R.string.swipe_card));
        payWayCodes.put(getResString(R.string.cash), "cashpay");
        payWayList.add(getString(R.string.cash));
        payWayList.add(getString(R.string.invoice_cancel));
        payWayCodes.put(getString(R.string.invoice_cancel), "refund");
        payWayList.add(getString(R.string.yy_card));
        payWayCodes.put(getString(R.string.yy_card), "yykpay");
    }

    /*显示付款方式*/
    private void showPayWayPicker() {
        // The list is null only before initView has run, and then no dialog is shown.
        if (payWayList != null) {
            new SimpleChooseDialog(_mActivity, payWayList, new SimpleChooseDialog.OnItemChooseListener() {
                @Override
                public void onItemChosen(int index, String selectedItem) {
                    // Permission is checked after a choice is made. The dialog still opens, but
                    // without permission neither the label nor the request changes.
                    if (!MoneyUtils.hasPermission("REPORT_CASHOUT")) {
                        showAppPermissionTip();
                        return;
                    }
                        String name = payWayList.get(index);
                        ((TextView) headerView.findViewById(R.id.tv_pay_way)).setText(name);
                        // Choosing "all" drops payWay from the parameters entirely.
                        if (name.equals(getString(R.string.all))) {
                            requestParams.remove("payWay");
                        } else {
                            requestParams.put("payWay", payWayCodes.get(name));
                        }
                        // The request carries every accumulated parameter, including any begin and
                        // end times set earlier.
                        presenter.getData("cashout", requestParams.get(), Cashout.class);
                }
            }).setDialogTitle(getString(R.string.choose_receive_way)).show();
        }
    }

    /**
     * Changes the begin time. The report is requested only once an end time is already shown, and
     * a label of two characters or fewer counts as no end time yet.
     */
    @Override
    public void onBeginTimeSelected(String datetime) {
        if (!MoneyUtils.hasPermission("REPORT_CASHOUT")) {
            showAppPermissionTip();
            return;
        }
        String endtime = ((TextView) headerView.findViewById(R.id.tv_endtime)).getText().toString();
        if (endtime.length()>2){
            // Only a compare result of -1 passes, meaning begin is strictly before end. Equal
            // times return 0 and are rejected. A rejected pick leaves the label at its old value.
            if(DateUtils.compareDateTime(datetime, endtime)!=-1){
                showToast(R.string.begintime_larger_than_endtime);
                return;
            }
            // Both bounds are written again so they always form a pair, and ":00" appends the
            // seconds, so "10:30" is sent as "10:30:00".
            requestParams.put("beginTime",datetime + ":00").put("endTime",endtime + ":00");
            presenter.getData("cashout",requestParams.get(),Cashout.class);
            Log.i("CashierReportFragment",requestParams.get().toString());
        }
        ((TextView) headerView.findViewById(R.id.tv_begintime)).setText(datetime);
    }

    /**
     * Mirrors onBeginTimeSelected: it validates the new end time against the displayed begin time
     * before requesting the report, then shows the value.
     */
    @Override
    public void onEndTimeSelected(String datetime) {
        if (!MoneyUtils.hasPermission("REPORT_CASHOUT")) {
            showAppPermissionTip();
            return;
        }
        String begintime = ((TextView) headerView.findViewById(R.id.tv_begintime)).getText().toString();
        if (begintime.length()>2){
            if(DateUtils.compareDateTime(begintime, datetime)!=-1){
                showToast(R.string.endtime_smaller_than_begintime);
                return;
            }
            requestParams.put("beginTime",begintime + ":00").put("endTime",datetime + ":00");
            presenter.getData("cashout",requestParams.get(),Cashout.class);
            Log.i("CashierReportFragment",requestParams.get().toString());
        }
        ((TextView) headerView.findViewById(R.id.tv_endtime)).setText(datetime);
    }


    @Override
    public int getViewLayout() {
        return R.layout.fragment_repport_cashier;
    }

    /**
     * Header views are inflated with rvCashier as parent but not attached, so they receive the
     * RecyclerView's layout params. The adapter then places them at header positions 0 and 1.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        initPayWays();  //初始化支付方式
        allText = getResString(R.string.all);
        rvCashier.setLayoutManager(new GridLayoutManager(_mActivity,3));
        adapter = new CashierFragmentAdapter();
        rvCashier.setAdapter(adapter);
        headerView = LayoutInflater.from(_mActivity).inflate(R.layout.statistic_fragment_header,rvCashier,false);     //添加Header
        adapter.setHeaderView(headerView,0);
        sumHeaderView = LayoutInflater.from(_mActivity).inflate(R.layout.statistic_sum_header,rvCashier,false);     //添加Header
        adapter.setHeaderView(sumHeaderView,1);

        // The left-hand selector in the shared header layout is not used by this report.
        headerView.findViewById(R.id.ll_left).setVisibility(View.GONE);
        headerView.findViewById(R.id.rl_pay_way).setOnClickListener(this::onPayWayClick);
        // The channel request is sent here, after initPayWays, because its response appends to
        // payWayList and payWayCodes, which must already exist.
        presenter.getData("channels",Channel.class);
        headerView.findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
        headerView.findViewById(R.id.tv_begintime).setOnClickListener(this::onBeginTimeClick);
        headerView.findViewById(R.id.tv_endtime).setOnClickListener(this::onEndTimeClick);
        requestParams = new RequestParams();
        //根据权限来显示业务
        if (MoneyUtils.hasPermission("REPORT_CASHOUT")) {
            presenter.getData("cashout", Cashout.class);
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    public void showContentView(String tag, BaseVo data) {
        // Responses are routed by tag substring, so any tag containing "cashout" counts as a
        // report response.
        if (tag.contains("cashout")){
            cashout = (Cashout) data;
            ((TextView) sumHeaderView.findViewById(R.id.tv_sum)).setText(MoneyUtils.formatAmount(cashout.data.saleMoneyAmount));
            ((TextView) sumHeaderView.findViewById(R.id.tv_sum_at_room)).setText(MoneyUtils.formatAmount(cashout.data.diningroomAmount));
            ((TextView) sumHeaderView.findViewById(R.id.tv_sum_take_away)).setText(MoneyUtils.formatAmount(cashout.data.togoAmount));
            // A fresh list is built so that a response without payDetails clears the grid instead
            // of passing null to the adapter.
            payDetails = new ArrayList<>();
            if(cashout.data.payDetails!=null){
                payDetails.addAll(cashout.data.payDetails);
            }
            adapter.setNewData(payDetails);
            adapter.notifyDataSetChanged();
            // A time of 0 counts as absent, and the header keeps whatever time it showed before.
            if (cashout.data.beginTime!=0){
                ((TextView) headerView.findViewById(R.id.tv_begintime)).setText(CommonTools.getFNBFormantTime(cashout.data.beginTime));
            }
            if (cashout.data.endTime!=0){
                ((TextView) headerView.findViewById(R.id.tv_endtime)).setText(CommonTools.getFNBFormantTime(cashout.data.endTime));
            }
        } else if (tag.contains("channels")){
            // Channels are appended and never deduplicated, so a repeated channel response lists
            // each channel twice.
            List<Channel.ChannelItem> channelList = ((Channel)data).data;
            if(channelList!=null){
                for (Channel.ChannelItem channel:channelList) {
                    payWayList.add(channel.channelName);
                    payWayCodes.put(channel.channelName,channel.channelCode);
                }
            }
        }
    }
}
