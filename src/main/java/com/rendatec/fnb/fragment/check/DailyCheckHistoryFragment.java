/*
 * Lists check records fetched from the "day/check" path through the presenter, ten per page. It
 * first shows the last seven days, then any begin/end time range the user picks. Every query
 * shares one RequestParams object. loadData seeds it, the pickers and the toolbar cancel action
 * overwrite its time range, and load-more and onError move its pageNo forward or back. Responses
 * arrive in showContentView, which replaces the list on page one and appends later pages, using
 * page one's totalSize to decide when paging ends. Tapping a row opens DailyCheckFragment for that
 * record.
 */
package com.rendatec.fnb.fragment.check;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valrabex.wrapper.core.model.BaseVo;
import com.valrabex.wrapper.core.network.NetworkError;
import com.valrabex.wrapper.utils.CommonTools;
import com.valrabex.wrapper.utils.DateUtils;
import com.valrabex.wrapper.utils.RequestParams;
import com.rendatec.fnb.adapter.CheckHistoryAdapter;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.model.entity.Check;
import com.rendatec.fnb.model.entity.CheckHistory;
import com.rendatec.fnb.view.SimpleLoadMoreView;
import com.umeshop.umeserver.R;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DailyCheckHistoryFragment extends BaseBackFragment<CommonPresenter> {
    @BindView(R.id.tv_empty) TextView tvEmpty;
    @BindView(R.id.rl_date_pick) RelativeLayout rlDatePick;
    @BindView(R.id.tv_begintime) TextView tvBeginTime;
    @BindView(R.id.tv_endtime) TextView tvEndTime;
    @BindView(R.id.rv_changeshift_history) RecyclerView rvChangeShiftHistory;
    @BindView(R.id.btn_search) Button btnSearch;
    private Calendar calendar;
    private RequestParams requestParams;
    CheckHistoryAdapter historyAdapter;
    /**
     * 1-based page of the latest request; every new query resets it to 1.
     */
    private int pageNo = 1;
    /**
     * Record count from the page-one response; later pages never update it.
     */
    private int totalSize;
    /**
     * year to minute hold the last date and time chosen in either picker, starting at the current
     * time, and seed the next picker that opens.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;
    /**
     * Only the title goes into the arguments, under "KEYTITLE"; no query state is passed in.
     */
    public static DailyCheckHistoryFragment newInstance(String title) {
        DailyCheckHistoryFragment fragment=new DailyCheckHistoryFragment();
        Bundle bundle=new Bundle();
        bundle.putString("KEYTITLE", title);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected void initView(Bundle _savedInstanceState) {
        super.initView(_savedInstanceState);
        toolbar.inflateMenu(R.menu.search_menu);
        // The toolbar tag is a Boolean flag for whether the date panel is open. It starts false
        // with the search menu shown, and each menu tap flips it at the end of the listener.
        toolbar.setTag(false);
        toolbar.setOnMenuItemClickListener((item)->{
            Boolean tag = (Boolean)toolbar.getTag();
            toolbar.getMenu().clear();
            // Tag true means cancel was tapped. The panel is hidden, and the "-" placeholders
            // return so setBeginTime and setEndTime treat both ends as unset. Page one is then
            // re-queried for the last seven days up to now.
            if(tag){
                toolbar.inflateMenu(R.menu.search_menu);
                rlDatePick.setVisibility(View.GONE);
                setTopBarTitle(getResString(R.string.check_history_record));
                tvBeginTime.setText("-");
                tvEndTime.setText("-");
                pageNo =1;
                Calendar instance = Calendar.getInstance();
                instance.add(Calendar.DATE,-7);
                requestParams.put("pageNo", pageNo).put("beginTime", CommonTools.getFNBFormantTime4(instance.getTimeInMillis())).put("endTime", DateUtils.getNowTime());
                requestData();
            }else {
                setTopBarTitle(getResString(R.string.check_history_search));
                toolbar.inflateMenu(R.menu.cancel_menu);
                rlDatePick.setVisibility(View.VISIBLE);
            }
            toolbar.setTag(!(Boolean) toolbar.getTag());
            return false;
        });
        // Created after the menu listener that uses it, which works because the listener reads it
        // only when a menu item is tapped.
        requestParams = new RequestParams();
        initAdapter();
        initListeners();
    }

    private void initListeners() {
        tvBeginTime.setOnClickListener((v)->{onBeginTimeClick(v);});
        tvEndTime.findViewById(R.id.tv_endtime).setOnClickListener((v)->{onEndTimeClick(v);});
        btnSearch.setOnClickListener((v)->{onSearchClick(v);});
        // The picker defaults start at the current date and time.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
    }

    private void onSearchClick(View v) {
        search();
    }

    private void onEndTimeClick(View v) {
        showEndTimePicker();
    }

    private void onBeginTimeClick(View v) {
        showBeginTimePicker();
    }

    private void initAdapter() {
        rvChangeShiftHistory.setLayoutManager(new LinearLayoutManager(_mActivity));
        historyAdapter = new CheckHistoryAdapter();
        historyAdapter.setLoadMoreView(new SimpleLoadMoreView());
        historyAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Another page is requested only while fewer rows are shown than totalSize. For
                // example, with totalSize 25, pages 2 and 3 are fetched, and the next call at 25
                // rows ends loading.
                if(historyAdapter.getData().size()<totalSize){
                    pageNo+=1;
                    requestParams.put("pageNo",pageNo);
                    requestData();
                }else{
                    historyAdapter.loadMoreEnd();
                }
            }
        },rvChangeShiftHistory);
        rvChangeShiftHistory.setAdapter(historyAdapter);
        historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked item is cast to Check.CheckData and passed with the history title to
                // DailyCheckFragment.
                start(DailyCheckFragment.newInstance(getString(R.string.check_history_record), (Check.CheckData)historyAdapter.getItem(position)));
            }
        });
    }

    @Override
    protected void loadData(Bundle _savedInstanceState) {
        // The default range runs from the same time seven days ago up to now.
        Calendar instance = Calendar.getInstance();
        instance.add(Calendar.DATE,-7);
        requestParams.put("pageNo", pageNo).put("beginTime", CommonTools.getFNBFormantTime4(instance.getTimeInMillis())).put("endTime", DateUtils.getNowTime());
        // pageSize 10 is put only here, and it stays in the params for every later request.
        requestParams.put("pageNo", pageNo).put("pageSize",10);
        requestData();
    }

    private void search() {
        // A search needs a beginTime in the params. It restarts at page one and hides the panel as
        // the request goes out.
        if(requestParams.get().get("beginTime")!=null){
            pageNo = 1;
            requestParams.put("pageNo",pageNo);
            requestData();
            rlDatePick.setVisibility(View.GONE);
        }else {
            showToast(getString(R.string.please_select_time));
        }
    }

    /**
     * Every query uses the same path, which also serves as the response tag checked in
     * showContentView.
     */
    private void requestData() {
        presenter.getData("day/check", requestParams.get(), CheckHistory.class);
    }

    @Override
    public void onError(NetworkError error) {
        super.onError(error);
        // A failed load-more rolls pageNo back, so the next load-more retries the same page. A
        // failure on page one leaves paging unchanged.
        if (historyAdapter.isLoading() && pageNo > 1) {
            pageNo -= 1;
            requestParams.put("pageNo", pageNo);
            historyAdapter.loadMoreFail();
        }
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_changeshift_history;
    }

    @Override
    public void showContentView(String tag, BaseVo response) {
        // The tag is matched by substring against the path used in requestData.
        if(tag.contains("day/check")){
            CheckHistory checkHistory= (CheckHistory) response;
            // Page one replaces the adapter data and is the only response that sets totalSize.
            if(pageNo == 1){
                totalSize = checkHistory.data.totalSize;
                List<Check.CheckData> list = checkHistory.data.recordList;
                if(list!=null&&list.size()>0){
                    // newest check first
                    Collections.sort(list, new Comparator<Check.CheckData>() {
                        @Override
                        public int compare(Check.CheckData o1, Check.CheckData o2) {
                            // Only checkTime is compared. For times 300 and 200, the pair (300,
                            // 200) gives -1, so 300 sorts first. Equal times keep their order
                            // because Collections.sort is stable.
                            if (o2.checkTime < o1.checkTime) {
                                return -1;
                            } else if (o2.checkTime == o1.checkTime) {
                                return 0;
                            } else {
                                return 1;
                            }
                        }
                    });
                }
                historyAdapter.setNewData(list);
                // The empty view follows the server's totalSize, not the size of the returned
                // list.
                tvEmpty.setVisibility(totalSize==0? View.VISIBLE:View.GONE);
            }else{
                // Later pages are appended as received, without the sort applied to page one.
                historyAdapter.addData(checkHistory.data.recordList);
                historyAdapter.loadMoreComplete();
            }
        }
    }

    /**
     * Zero-pads values below 10: 7 gives "07", and 12 gives "12".
     */
    public String formatTwoDigits(int num){
        String s;
        if(num>=10){
            s=num+"";
        }else{
            s="0"+num;
        }
        return s;
    }

    protected void showBeginTimePicker()
    {
        // Opens a date picker, then a 24-hour time picker, both seeded from the shared fields. The
        // result, in the form "yyyy-MM-dd HH:mm", goes to setBeginTime.
        DatePickerDialog datePickerDialog = new DatePickerDialog(_mActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                DailyCheckHistoryFragment.this.year=year;
                DailyCheckHistoryFragment.this.month=month;
                DailyCheckHistoryFragment.this.day=dayOfMonth;
                TimePickerDialog timePickerDialog = new TimePickerDialog(_mActivity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {//回调的时分
                        DailyCheckHistoryFragment.this.hour=hourOfDay;
                        DailyCheckHistoryFragment.this.minute=minute;
                        // DatePicker months are zero-based, so 1 is added: month 0 becomes "01".
                        String time = DailyCheckHistoryFragment.this.year + "-"
                                + formatTwoDigits(DailyCheckHistoryFragment.this.month+ 1) + "-"
                                + formatTwoDigits(DailyCheckHistoryFragment.this.day)  + " "
                                + formatTwoDigits(DailyCheckHistoryFragment.this.hour)+":"
                                + formatTwoDigits(DailyCheckHistoryFragment.this.minute);
                        setBeginTime(time);
                    }
                }, DailyCheckHistoryFragment.this.hour, DailyCheckHistoryFragment.this.minute, true);
                timePickerDialog.show();
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    public void showEndTimePicker()
    {
        // Works like showBeginTimePicker but feeds setEndTime. It writes the same shared fields,
        // so each picker opens on the last value chosen in either one.
        DatePickerDialog datePickerDialog = new DatePickerDialog(_mActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                DailyCheckHistoryFragment.this.year=year;
                DailyCheckHistoryFragment.this.month=month;
                DailyCheckHistoryFragment.this.day=dayOfMonth;
                TimePickerDialog timePickerDialog = new TimePickerDialog(_mActivity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {//回调的时分
                        DailyCheckHistoryFragment.this.hour=hourOfDay;
                        DailyCheckHistoryFragment.this.minute=minute;
                        String time = DailyCheckHistoryFragment.this.year + "-"
                                + formatTwoDigits(DailyCheckHistoryFragment.this.month+ 1) + "-"
                                + formatTwoDigits(DailyCheckHistoryFragment.this.day)  + " "
                                + formatTwoDigits(DailyCheckHistoryFragment.this.hour)+":"
                                + formatTwoDigits(DailyCheckHistoryFragment.this.minute);
                        setEndTime(time);
                    }
                }, DailyCheckHistoryFragment.this.hour, DailyCheckHistoryFragment.this.minute, true);
                timePickerDialog.show();
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    public void setBeginTime(String beginTime) {
        String endTime = tvEndTime.getText().toString();
        // A label longer than two characters means a real time was picked rather than the "-"
        // placeholder. The params are updated only when both ends are set, with ":00" seconds
        // appended. Picking one end alone leaves the previous range in the params.
        if(endTime.length()>2){
            // Any result other than -1 (begin before end) rejects the pick, shows a toast and
            // keeps the old label.
            if(DateUtils.compareDateTime(beginTime,endTime)!=-1){
                showToast(R.string.begintime_larger_than_endtime);
                return;
            }
            requestParams.put("beginTime", beginTime+":00").put("endTime", endTime+":00");
        }
        tvBeginTime.setText(beginTime);
    }

    public void setEndTime(String endTime) {
        String beginTime = tvBeginTime.getText().toString();
        // Mirrors setBeginTime, checking the chosen end against the begin label.
        if(beginTime.length()>2){
            if(DateUtils.compareDateTime(beginTime,endTime)!=-1){
                showToast(R.string.endtime_smaller_than_begintime);
                return;
            }
            requestParams.put("beginTime", beginTime+":00").put("endTime", endTime+":00");
        }
        tvEndTime.setText(endTime);
    }

}
