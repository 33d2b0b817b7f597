/*
 * Shows a paged list of shift-change records from the "change/record" endpoint, by default
 * covering the seven days before now, with a toolbar toggle that reveals begin and end date-time
 * pickers for a custom range. A single RequestParams object is shared by every request: load-more,
 * the pickers, search and the toggle each change its pageNo, beginTime or endTime before calling
 * the presenter. Replies arrive in showContentView, where page 1 replaces the list and sets
 * totalCount and later pages are appended. onError rolls the page counter back when a load-more
 * fails, and the toolbar tag holds the search-mode flag as a boolean.
 */
package com.rendatec.fnb.fragment.report;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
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
import com.rendatec.fnb.adapter.ShiftHistoryAdapter;
import com.rendatec.fnb.base.BaseBackFragment;
import com.rendatec.fnb.base.CommonPresenter;
import com.rendatec.fnb.model.entity.Handover;
import com.rendatec.fnb.model.entity.ShiftHistory;
import com.rendatec.fnb.view.SimpleLoadMoreView;
import com.umeshop.umeserver.R;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChangeShiftHistoryFragment extends BaseBackFragment<CommonPresenter> {

    /**
     * 1-based page index kept equal to "pageNo" in requestParams; showContentView reads it to
     * choose between replacing and appending rows.
     */
    private int pageNo = 1;
    /**
     * Total record count taken only from a page-1 reply; load-more compares the adapter's size
     * against it.
     */
    private int totalCount;
    private RequestParams requestParams;
    @BindView(R.id.rv_changeshift_history)
    RecyclerView rvChangeShiftHistory;
    ShiftHistoryAdapter adapter;
    @BindView(R.id.tv_begintime)
    TextView tvBeginTime;
    @BindView(R.id.tv_endtime)
    TextView tvEndTime;
    @BindView(R.id.btn_search)
    Button btnSearch;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.rl_date_pick)
    RelativeLayout rlDatePick;
    /**
     * Last picked date and time, seeded with now in initView and used as the initial values of
     * both pickers, so each picker opens at whatever either picker last set; second is never
     * changed by a picker.
     */
    private int year;
    private int month;
    private int dayOfMonth;
    private int hourOfDay;
    private int minute;
    private int second;
    private Calendar calendar;

    int selectedPosition = -1;

    public static ChangeShiftHistoryFragment newInstance(String title, int position) {
        ChangeShiftHistoryFragment f = new ChangeShiftHistoryFragment();
        Bundle args = new Bundle();
        args.putString("KEYTITLE", title);
        args.putInt("position", position);
        f.setArguments(args);
        return f;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_changeshift_history;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        toolbar.inflateMenu(R.menu.search_menu);
        // false means list mode; toggleSearchMode casts and flips this tag, so it must be set
        // before the menu listener can fire.
        toolbar.setTag(false);
        toolbar.setOnMenuItemClickListener(this::toggleSearchMode);
        requestParams = new RequestParams();
        Calendar startDatecalendar = Calendar.getInstance();
        // Default window runs from seven days before now to now, so beginTime is already present
        // when search() and toggleSearchMode check it.
        startDatecalendar.add(Calendar.DATE, -7);
        requestParams.put("pageNo", pageNo)
                .put("beginTime", CommonTools.getFNBFormantTime4(startDatecalendar.getTimeInMillis()))
                .put("endTime", DateUtils.getNowTime());
        rvChangeShiftHistory.setLayoutManager(new LinearLayoutManager(_mActivity));
        adapter = new ShiftHistoryAdapter();
        adapter.setLoadMoreView(new SimpleLoadMoreView());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Pages further only while fewer rows than totalCount are loaded and at least one
                // full page of 10 is present: 10 of 25 loaded moves to pageNo 2, while 7 of 7 ends
                // loading.
                if (adapter.getData().size() < totalCount && adapter.getData().size()>=10) {
                    pageNo += 1;
                    requestParams.put("pageNo", pageNo);
                    requestData();
                } else {
                    adapter.loadMoreEnd();
                }
            }
        }, rvChangeShiftHistory);
        rvChangeShiftHistory.setAdapter(adapter);
        tvBeginTime.setOnClickListener(this::onBeginTimeClick);
        tvEndTime.findViewById(R.id.tv_endtime).setOnClickListener(this::onEndTimeClick);
        btnSearch.setOnClickListener(this::onSearchClick);
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);//获取到的月份是从0开始计数
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Casts the tapped row to Handover.ShiftRecord and opens ChangeShiftsFragment for
                // that record.
                start(ChangeShiftsFragment.newInstanceWithRecord(getString(R.string.home_report_checkout_history), (Handover.ShiftRecord) ChangeShiftHistoryFragment.this.adapter.getItem(position)));

            }
        });
    }

    /**
     * Entering search mode shows the cancel menu and the picker panel; leaving restores the search
     * menu, hides the panel, resets the labels to "-" and refetches page 1 of the default
     * seven-day window. Returns false.
     */
    private boolean toggleSearchMode(MenuItem menuItem) {
        boolean isSearchMode = (boolean) toolbar.getTag();
        toolbar.getMenu().clear();
        if (isSearchMode) {
            toolbar.inflateMenu(R.menu.search_menu);
            rlDatePick.setVisibility(View.GONE);
            setTopBarTitle(getResString(R.string.home_report_checkout_history));
            if (requestParams.get().get("beginTime") !=null){
                Calendar startDatecalendar = Calendar.getInstance();
                startDatecalendar.add(Calendar.DATE, -7);
                requestParams.put("beginTime", CommonTools.getFNBFormantTime4(startDatecalendar.getTimeInMillis()))
                        .put("endTime", DateUtils.getNowTime());
                tvBeginTime.setText("-");
                tvEndTime.setText("-");
                pageNo =1;
                requestParams.put("pageNo", pageNo);
                requestData();
            }
        } else {
            setTopBarTitle(getResString(R.string.home_report_checkout_history_search));
            toolbar.inflateMenu(R.menu.cancel_menu);
            rlDatePick.setVisibility(View.VISIBLE);
        }
        // Reads the tag again after the branch, so it still holds the old value here and is
        // flipped exactly once per tap.
        toolbar.setTag(!(boolean) toolbar.getTag());
        return false;
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // pageSize 10 stays in requestParams for every later request and matches the 10 in the
        // load-more check.
        requestParams.put("pageNo", pageNo).put("pageSize", 10);
        presenter.getData("change/record", requestParams.get(), ShiftHistory.class);
    }

    @Override
    public void showContentView(String url, BaseVo vo) {
        if (url.contains("change/record")){
            ShiftHistory data = (ShiftHistory) vo;
            // Only the first page is sorted; appended pages keep the order they arrive in.
            if(pageNo == 1){
                totalCount = data.data.totalSize;
                List<Handover.ShiftRecord> records = data.data.recordList;
                if (records != null && records.size() > 0) {
                    // newest shift change first
                    Collections.sort(records, new Comparator<Handover.ShiftRecord>() {
                        @Override
                        public int compare(Handover.ShiftRecord o1, Handover.ShiftRecord o2) {

                            // Example: changeTime 200 against 100 returns -1, so the 200 record is
                            // placed first.
                            if (o1.changeTime > o2.changeTime) {

                                return -1;

                            } else if (o1.changeTime < o2.changeTime) {

                                return 1;

                            } else {

                                return 0;

                            }

                        }
                    });
                }
                adapter.setNewData(records);
                // The empty view follows the server's totalCount rather than the number of rows
                // shown.
                tvEmpty.setVisibility(totalCount==0? View.VISIBLE:View.GONE);
            }else {
                adapter.addData(data.data.recordList);
                // Marks this load finished so the adapter can ask for the next page on a later
                // scroll.
                adapter.loadMoreComplete();
            }
        }
    }


    private void onBeginTimeClick(View view) {
        this.showBeginTimePicker();
    }

    /**
     * Zero-pads to two characters, so 7 gives "07" and 12 stays "12".
     */
    public String padTwoDigits(int digit) {
        if (digit >= 10) {
            return digit + "";
        } else {
            return "0" + digit;
        }
    }

    /**
     * Chains a date dialog into a 24-hour time dialog and builds "yyyy-MM-dd HH:mm"; for example
     * month index 0, day 5 and 9:03 give "-01-05 09:03" after the year.
     */
    protected void showBeginTimePicker() {
        new DatePickerDialog(_mActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int universalMonthOfYear, int dayOfMonth) {
                year = y;
                month = universalMonthOfYear;
                ChangeShiftHistoryFragment.this.dayOfMonth = dayOfMonth;
                new TimePickerDialog(_mActivity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        ChangeShiftHistoryFragment.this.hourOfDay = hourOfDay;
                        ChangeShiftHistoryFragment.this.minute = minute;
                        // Calendar months are 0-based, so 1 is added before formatting.
                        String timePickerValue = year + "-" + padTwoDigits(month + 1) +
                                "-" + padTwoDigits(ChangeShiftHistoryFragment.this.dayOfMonth) + " " + padTwoDigits(ChangeShiftHistoryFragment.this.hourOfDay) + ":" +
                                padTwoDigits(ChangeShiftHistoryFragment.this.minute);
                        ChangeShiftHistoryFragment.this.setBeginTime(timePickerValue);
                    }
                }, hourOfDay, minute, true).show();
            }
        }, year, month, dayOfMonth).show();
    }

    /**
     * Checks the order only when an end time has been picked; otherwise just the label changes.
     * Only a compareDateTime result of -1 is accepted, and any other result shows a toast and
     * leaves both the label and the params unchanged.
     */
    public void setBeginTime(String time) {
        String endTime =tvEndTime.getText().toString();
        // The "-" placeholder is one character long, so a length above 2 means a real picked time.
        if (endTime.length()>2){
            if (DateUtils.compareDateTime(time,endTime)==-1){
                // Both bounds are written together with ":00" seconds appended, so picking only a
                // begin time leaves the earlier beginTime and endTime in requestParams.
                requestParams.put("beginTime", time + ":00")
                        .put("endTime", endTime + ":00");
            }else{
                showToast(R.string.begintime_larger_than_endtime);
                return;
            }

        }
        tvBeginTime.setText(time);
    }

    private void onSearchClick(View view) {
        this.search();
    }

    private void onEndTimeClick(View view) {
        this.showEndTimePicker();
    }

    private void requestData() {
        presenter.getData("change/record", requestParams.get(), ShiftHistory.class);
    }

    @Override
    public void onError(NetworkError error) {
        super.onError(error);
        // Rolls back only a failed load-more beyond page 1, so the retry asks for the same page
        // again; a page-1 failure leaves pageNo unchanged.
        if (adapter.isLoading() && pageNo > 1) {
            pageNo -= 1;
            requestParams.put("pageNo", pageNo);
            adapter.loadMoreFail();
        }
    }

    /**
     * Restarts at page 1 and hides the picker panel, but leaves the toolbar tag and menu in search
     * mode.
     */
    private void search() {
        if (requestParams.get().get("beginTime") !=null){
            pageNo = 1;
            requestParams.put("pageNo", pageNo);
            requestData();
            rlDatePick.setVisibility(View.GONE);
        }else{
            showToast(getString(R.string.please_select_time));
        }

    }

    public void showEndTimePicker() {

        new DatePickerDialog(_mActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int universalMonthOfYear, int dayOfMonth) {
                year = y;
                month = universalMonthOfYear;
                ChangeShiftHistoryFragment.this.dayOfMonth = dayOfMonth;

                new TimePickerDialog(_mActivity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        ChangeShiftHistoryFragment.this.hourOfDay = hourOfDay;
                        ChangeShiftHistoryFragment.this.minute = minute;
                        String timePickerValue = year + "-" + padTwoDigits(month + 1) +
                                "-" + padTwoDigits(ChangeShiftHistoryFragment.this.dayOfMonth) + " " + padTwoDigits(ChangeShiftHistoryFragment.this.hourOfDay) + ":" +
                                padTwoDigits(ChangeShiftHistoryFragment.this.minute);
                        ChangeShiftHistoryFragment.this.setEndTime(timePickerValue);
                    }
                }, hourOfDay, minute, true).show();
            }
        }, year, month, dayOfMonth).show();
    }

    /**
     * Same rule as setBeginTime with the arguments swapped: the existing begin label must compare
     * earlier than the new end time.
     */
    public void setEndTime(String time) {
        String beginTime = tvBeginTime.getText().toString() ;
        if (beginTime.length()>2){
            if (DateUtils.compareDateTime(beginTime,time)==-1){
                requestParams.put("beginTime", beginTime + ":00")
                        .put("endTime", time + ":00");
            }else{
                showToast(R.string.endtime_smaller_than_begintime);
                return;
            }
        }
        tvEndTime.setText(time);
    }
}
