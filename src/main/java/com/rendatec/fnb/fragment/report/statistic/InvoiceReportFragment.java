/*
 * Shows invoice totals (opened and cancelled, each as a count and an amount) for a begin/end time
 * range. initView requests the report with no parameters and wires the two time labels to their
 * pickers. The response fills the four figures and overwrites both time labels with the range it
 * returns. Picking either time checks it against the other label and, if the order is valid,
 * requests the report again for the new range.
 */
package com.rendatec.fnb.fragment.report.statistic;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.utils.DateUtils;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.model.entity.InvoiceReportVo;
import com.rendatec.fnb.util.AppUtils;
import com.umeshop.umeserver.R;

import me.yokeyword.fragmentation.f;

public class InvoiceReportFragment extends BaseDateTimeFragment<CommonPresenter> {
    @BindView(R.id.tv_invoice_using_count)
    TextView tvInvoiceUsingCount;
    @BindView(R.id.tv_invoice_using_amount)
    TextView tvInvoiceUsingAmount;
    @BindView(R.id.tv_invoice_cancel_count)
    TextView tvInvoiceCancelCount;
    @BindView(R.id.tv_invoice_cancel_amount)
    TextView tvInvoiceCancelAmount;
    @BindView(R.id.tv_begintime)
    TextView tvBegintime;
    @BindView(R.id.tv_endtime)
    TextView tvEndtime;
    private f supportFragment;

    public static InvoiceReportFragment newInstance(f supportFragment) {
        InvoiceReportFragment fragment = new InvoiceReportFragment();
        fragment.supportFragment = supportFragment;
        return fragment;
    }

    private void onEndTimeClick(View view) {
        pickEndDateTime();
    }

    private void onBeginTimeClick(View view) {
        pickBeginDateTime();
    }

    @Override
    public void onBeginTimeSelected(String time) {
        String endTime = tvEndtime.getText().toString();
        // A label of two characters or fewer counts as unset, so no check and no request are made
        // and only the label changes.
        if (endTime.length() > 2) {
            // Only a result of -1 (begin strictly before end) is accepted; an equal or later begin
            // shows a toast and leaves the label unchanged.
            int flag = DateUtils.compareDateTime(time, endTime);
            if (flag != -1) {// 选择的两个日期不合乎逻辑.
                showToast(R.string.begintime_larger_than_endtime);
                return;
            }
            // ":00" is appended to both values, so a time ending in 10:30 is sent ending in
            // 10:30:00.
            RequestParams params = new RequestParams().put("beginTime", time + ":00").put("endTime", endTime + ":00");
            presenter.getData("invoice/order/report", params.get(), InvoiceReportVo.class);
        }
        tvBegintime.setText(time);
    }

    @Override
    public void onEndTimeSelected(String time) {
        String beginTime = tvBegintime.getText().toString();
        // Mirrors the begin-time rule: the end must be strictly after the shown begin time, or it
        // is rejected.
        if (beginTime.length() > 2) {
            int flag = DateUtils.compareDateTime(beginTime, time);
            if (flag != -1) {// 选择的两个日期不合乎逻辑.
                showToast(R.string.endtime_smaller_than_begintime);
                return;
            }
            RequestParams params = new RequestParams().put("beginTime", beginTime + ":00").put("endTime", time + ":00");
            presenter.getData("invoice/order/report", params.get(), InvoiceReportVo.class);
        }
        tvEndtime.setText(time);
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_report_invoice;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // No range is sent on the first load, and the beginTime and endTime returned fill the
        // labels as the initial range.
        RequestParams params = new RequestParams();
        presenter.getData("invoice/order/report", params.get(), InvoiceReportVo.class);
        tvBegintime.setOnClickListener(this::onBeginTimeClick);
        tvEndtime.setOnClickListener(this::onEndTimeClick);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    public void showContentView(String methodName, BaseVo baseVo) {
        if (methodName.contains("invoice/order/report")) {
            InvoiceReportVo vo = (InvoiceReportVo) baseVo;
            if (vo.data != null) {
                tvInvoiceUsingCount.setText(AppUtils.formatNumber(vo.data.openNum));
                tvInvoiceUsingAmount.setText(AppUtils.formatNumber(vo.data.openAmount));
                tvInvoiceCancelCount.setText(AppUtils.formatNumber(vo.data.cancelNum));
                tvInvoiceCancelAmount.setText(AppUtils.formatNumber(vo.data.cancelAmount));
                // The range from the server replaces the labels, including after a user's pick.
                tvBegintime.setText(vo.data.beginTime);
                tvEndtime.setText(vo.data.endTime);
            }
        }
    }
}
