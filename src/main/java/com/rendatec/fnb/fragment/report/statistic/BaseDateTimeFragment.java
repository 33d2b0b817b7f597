/*
 * Provides report fragments with a shared date-then-time picker flow, which formats the user's
 * choice as a "yyyy-MM-dd HH:mm" string and hands it to an overridable begin or end callback. The
 * picked year, month, day, hour and minute live in fields shared by every picker method, so each
 * dialog opens at whatever was chosen last. onCreateView seeds those fields with the current time
 * before any picker can open. The toolbar is hidden both when the view is created and each time
 * the fragment becomes visible.
 */
package com.rendatec.fnb.fragment.report.statistic;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.rendatec.fnb.base.BaseBackFragment;

import java.util.Calendar;

public abstract class BaseDateTimeFragment<P> extends BaseBackFragment<P> {

    /**
     * Pads values 0 through 9 with a leading zero, so 7 becomes "07" while 12 stays "12"; it is
     * used for every part of the string after the year.
     */
    public String formatTwoDigits(int digit) {
        return digit > 9 ? digit + "" : "0" + digit;
    }

    /**
     * Last picked date and time, shared by pickBeginDateTime, pickDateOnly and pickEndDateTime, so
     * each dialog's starting values depend on the previous selection from any of them.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;
    private Calendar calendar;

    /**
     * Chains two dialogs: the time dialog opens only after a date is set, and the begin callback
     * fires only once the time is set too.
     */
    protected void pickBeginDateTime() {
        new DatePickerDialog(_mActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                year = y;
                month = m;
                day = d;

                new TimePickerDialog(_mActivity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int h, int m) {
                        hour = h;
                        minute = m;
                        // The picker's month is zero-based, hence the +1: a picked month of 0 is
                        // written as "01".
                        String time = year + "-" + formatTwoDigits((month + 1)) + "-" + formatTwoDigits(day) + " " + formatTwoDigits(hour) + ":" + formatTwoDigits(minute);
                        onBeginTimeSelected(time);
                    }
                }, hour, minute, true).show();
            }
        }, year, month, day).show();
    }

    /**
     * Hook for subclasses; the default ignores the begin selection.
     */
    public void onBeginTimeSelected(String time) {

    }

    /**
     * Date-only variant that still reports through the begin callback, not an end one.
     */
    protected void pickDateOnly() {
        new DatePickerDialog(_mActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                year = y;
                month = m;
                day = d;

                // keeps the previously chosen hour and minute
                String time = year + "-" + formatTwoDigits((month + 1)) + "-" + formatTwoDigits(day) + " " + formatTwoDigits(hour) + ":" + formatTwoDigits(minute);
                onBeginTimeSelected(time);
            }
        }, year, month, day).show();
    }

    /**
     * Hook for subclasses; the default ignores the end selection.
     */
    protected void onEndTimeSelected(String dateTime) {

    }

    /**
     * Same two-step flow as pickBeginDateTime but delivers the result to onEndTimeSelected;
     * because it writes the same fields, the end dialogs open at the begin value if that was
     * picked last.
     */
    public void pickEndDateTime() {
        new DatePickerDialog(_mActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                year = y;
                month = m;
                day = d;

                new TimePickerDialog(_mActivity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int h, int m) {
                        hour = h;
                        minute = m;
                        String time = year + "-" + formatTwoDigits((month + 1)) + "-" + formatTwoDigits(day) + " " + formatTwoDigits(hour) + ":" + formatTwoDigits(minute);
                        onEndTimeSelected(time);
                    }
                }, hour, minute, true).show();
            }
        }, year, month, day).show();
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Replaces the fragment's arguments with a bundle holding an empty KEYTITLE entry, after
        // the parent has set up the view.
        Bundle args = new Bundle();
        args.putString("KEYTITLE","");
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        toolbar.setVisibility(View.GONE);
        // Seeds the shared picker fields from the current time, so the first dialog opens at the
        // present date and time.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
        return view;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Hidden again whenever the fragment becomes visible, not only at view creation.
        toolbar.setVisibility(View.GONE);
    }
}
