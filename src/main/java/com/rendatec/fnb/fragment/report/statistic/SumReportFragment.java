/*
 * Shows the summary report: a header with business totals, average order values and order counts
 * overall, for take-away and for the dining room, above a list of product sales. The header's
 * begin and end time fields use the base picker flow. Each valid selection sends a fresh summary
 * request carrying both times and no other filters. Initial loading and every time change require
 * REPORT_SUMMARY, and showContentView fills the header and list from the summary response.
 */
package com.rendatec.fnb.fragment.report.statistic;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.CommonTools;
import com.valrabex.wrapper.utils.DateUtils;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.adapter.ReportSummaryAdapter;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.model.entity.Summary;
import com.rendatec.fnb.util.MoneyUtils;
import com.umeshop.umeserver.R;

public class SumReportFragment extends BaseDateTimeFragment<CommonPresenter> {

    @BindView(R.id.rv_summary)
    RecyclerView rvSummary;
    private ReportSummaryAdapter adapter;
    private View headerView;

    @Override
    public int getViewLayout() {
        return R.layout.fragment_report_sum;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        adapter = new ReportSummaryAdapter();
        rvSummary.setLayoutManager(new LinearLayoutManager(_mActivity));

        // The header is added to the adapter here, while the adapter is attached to the list only
        // in loadData.
        headerView = LayoutInflater.from(_mActivity).inflate(R.layout.sum_report_header, rvSummary, false);
        adapter.setHeaderView(headerView);

        headerView.findViewById(R.id.tv_begintime).setOnClickListener(view -> onBeginTimeClick(view));
        headerView.findViewById(R.id.tv_endtime).setOnClickListener(view -> onEndTimeClick(view));

        // Without the permission no initial summary is requested, and the header keeps its layout
        // defaults.
        if(MoneyUtils.hasPermission("REPORT_SUMMARY")){
                   presenter.getData("summary",Summary.class);
         }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The adapter, already holding the header, is attached here rather than in initView.
        rvSummary.setAdapter(adapter);

    }

    private void onBeginTimeClick(View view) {
        pickBeginDateTime();
    }

    private void onEndTimeClick(View view) {
        pickEndDateTime();
    }

    /**
     * Same rule as the operating report: an end field of two or fewer characters counts as unset,
     * so only the begin text changes. A compareDateTime result other than -1 stops with a toast.
     */
    @Override
    public void onBeginTimeSelected(String dateTime) {
        boolean enabled = MoneyUtils.hasPermission("REPORT_SUMMARY");
        if (!enabled) {
            showAppPermissionTip();
            return;
        }
        String endTime = ((TextView) headerView.findViewById(R.id.tv_endtime)).getText().toString();
        if (endTime.length() > 2) {
            int result = DateUtils.compareDateTime(dateTime, endTime);
            if (result != -1) {
                showToast(R.string.begintime_larger_than_endtime);
                return;
            }
            // Each query builds a new RequestParams holding just the two times, each suffixed with
            // ":00".
            presenter.getData("summary", new RequestParams().put("beginTime", dateTime + ":00").put("endTime", endTime + ":00").get(), Summary.class);
        }

        ((TextView) headerView.findViewById(R.id.tv_begintime)).setText(dateTime);
    }

    /**
     * Mirror of onBeginTimeSelected, comparing the existing begin text against the new end time.
     */
    @Override
    public void onEndTimeSelected(String dateTime) {
        boolean enabled = MoneyUtils.hasPermission("REPORT_SUMMARY");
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
            presenter.getData("summary", new RequestParams().put("beginTime", beginTime + ":00").put("endTime", dateTime + ":00").get(), Summary.class);
        }
        ((TextView) headerView.findViewById(R.id.tv_endtime)).setText(dateTime);
    }

    /**
     * Only summary URLs are handled. Money values pass through MoneyUtils.formatMoney, while order
     * counts are shown as plain integers.
     */
    @Override
    public void showContentView(String url, BaseVo resultData) {
         if(url.contains("summary")){
                  Summary summary = (Summary) resultData;
                  adapter.setNewData(summary.data.newProductSaleList);
                  adapter.notifyDataSetChanged();

                  ((TextView) headerView.findViewById(R.id.tv_business)).setText(MoneyUtils.formatMoney(summary.data.businessMoney));
                  ((TextView) headerView.findViewById(R.id.tv_pay)).setText(MoneyUtils.formatMoney(summary.data.orderAvgMoney));
                  ((TextView) headerView.findViewById(R.id.tv_turnover)).setText(summary.data.saleOrderNum + "");
                  ((TextView) headerView.findViewById(R.id.tv_business_togo)).setText(MoneyUtils.formatMoney(summary.data.togoSaleMoney));
                  ((TextView) headerView.findViewById(R.id.tv_pay_togo)).setText(MoneyUtils.formatMoney(summary.data.togoAvgMoney));
                  ((TextView) headerView.findViewById(R.id.tv_turnover_togo)).setText(summary.data.togoOrderNum + "");
                  ((TextView) headerView.findViewById(R.id.tv_business_at_room)).setText(MoneyUtils.formatMoney(summary.data.diningroomSaleMoney));
                  ((TextView) headerView.findViewById(R.id.tv_pay_at_room)).setText(MoneyUtils.formatMoney(summary.data.diningroomAvgMoney));
                  ((TextView) headerView.findViewById(R.id.tv_turnover_at_room)).setText(summary.data.diningroomOrderNum + "");
                  // Server-reported times replace the header text only when non-zero, so a zero
                  // keeps the picked values.
                  if (summary.data.beginTime != 0) {
                            ((TextView) headerView.findViewById(R.id.tv_begintime)).setText(CommonTools.getFNBFormantTime(summary.data.beginTime));
                  }
                  if (summary.data.endTime != 0) {
                            ((TextView) headerView.findViewById(R.id.tv_endtime)).setText(CommonTools.getFNBFormantTime(summary.data.endTime));
                  }
         }
    }
}
